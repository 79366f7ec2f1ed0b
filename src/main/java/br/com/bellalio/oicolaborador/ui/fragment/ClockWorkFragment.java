/*
 * Runs the screen that records a work clock-in. On creation it shows a GPS progress dialog, opens
 * a local clock-in store, asks GPSTrackerUtil for a position and fills in the date and the last
 * clock-in; two seconds later it enables the mark button. A confirmed tap builds an
 * EmployeeClockInVO from the latest location, or from 360 coordinates and the device time when no
 * position has arrived, and posts it through Service. ClockInCallback then restores the idle
 * layout. On success it saves the server time and resends stored entries; on failure it stores the
 * entry locally. The location fields are shared between onLocationChanged and the click handler.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bellalio.customTypedFace.TypefacedTextView;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.datasource.ClockInDataSource;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.ClockInUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.GPSTrackerUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.CoordinatesVO;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInResponseVO;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.Msisdn;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ClockWorkFragment extends BaseFragment implements GPSTrackerUtil.GPSListener{

    private static ClockWorkFragment clockWorkFragment;

    /**
     * Preference key for the text shown as the last clock-in: either the server time string from a
     * successful post or a local "dd/MM/yyyy | HH:mm" string written after a failure.
     */
    public static String LAST_CLOCKIN = "last_clockin";

    TypefacedTextView mTxtActualTime, mTxtLastTime;
    LinearLayout mLayoutLastMark, mLayoutLoadMark, mLayoutStartMark;
    RelativeLayout mLayoutMark;
    ImageView mImgExternalProgress;
    GPSTrackerUtil mGpsTrackerUtil;
    EmployeeClockInVO mEmployeeClockInVO;

    Location location;
    String longitude;
    String latitude;

    String mMsisdn;

	private ProgressDialog progressDialog;

	private ClockInDataSource datasource;

	ClockInCallback mClockInCallback = new ClockInCallback();

    UserProfileVO mUserProfileVO;

    public static ClockWorkFragment getInstance(){

        return new ClockWorkFragment();

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        AnalyticsUtils.sendTracker(getActivity(),"Eu Aponto");

        final View rootView = inflater.inflate(R.layout.fragment_clock_work, container, false);

        // Must come after mContext is assigned above, because showProgressDialog passes mContext
        // to ProgressDialog.show.
        showProgressDialog();

        super.changeTitle(getResources().getString(R.string.txt_clock_work));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.CONTROLE_FREQUENCIA);

        // Null when no number is stored; the value is wrapped in Msisdn for each post and passed
        // to the resend of stored entries.
        mMsisdn = PreferencesSafeUtils.getStringPreference(getActivity(), R.string.pref_msisdn, null);

        loadDatabase();

        loadComponents(rootView);

        // The tracker reports positions back through onLocationChanged, which fills location,
        // latitude and longitude.
        mGpsTrackerUtil = new GPSTrackerUtil(getContext(),this);

        mGpsTrackerUtil.getLocation();

        // Must run after loadComponents because it writes into the views; it also reads
        // mUserProfileVO, which the click handler needs for the user id.
        ensureUi();

        // The delay gives the GPS two seconds to deliver a position before the mark button gets
        // its listener, so taps during that time do nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                dismissProgressDialog();

                loadListeners(rootView);

            }
        }, 2000);

        return rootView;
    }

	public void showProgressDialog() {
		// Indeterminate and not cancelable, so only dismissProgressDialog removes it.
		progressDialog = ProgressDialog.show(mContext, "",
				"Obtendo localização do GPS.", true, false, null);

	}

	@Override
	public void dismissProgressDialog() {
		// Guards against a dismiss before showProgressDialog has created the dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void loadDatabase() {

		datasource = new ClockInDataSource(getActivity().getApplicationContext());
		datasource.open();

	}

	@Override
	public void onResume() {
		// Reopens the store that onPause closes, so the screen's data source is open only while
		// the screen is in front.
		datasource.open();
		super.onResume();
	}

	@Override
	public void onPause() {
		datasource.close();
		super.onPause();
	}

	private void loadListeners(View rootView) {

        mLayoutMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogUtil.showCustomDialog(getActivity(), getResources().getString(R.string.txt_clock_gps_dialog_confirm_text),
                        getResources().getString(R.string.txt_clock_gps_dialog_confirm_title),
                        getResources().getString(R.string.txt_clock_gps_dialog_confirm_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Switches to the loading layout before the request; a callback in
                                // ClockInCallback switches it back.
                                sendingMarking();

                                EmployeeClockInVO employeeClockInVO = new EmployeeClockInVO();

                                if (location != null) {
                                	// Refreshes the latitude and longitude strings from the latest
                                	// fix before they are copied into the request.
                                	getLocation();
                                    employeeClockInVO.setCoordinates(new CoordinatesVO(latitude,longitude));
	                                
									// Uses the fix time from Location.getTime, so the clock-in
									// carries the time of the last GPS position rather than the
									// tap time.
									employeeClockInVO.setClockInTime(getDateFromGPS());

                                    ensureUi();
                                } else {

                                    // 360 marks a clock-in without a GPS position
                                    employeeClockInVO.setCoordinates(new CoordinatesVO(String.valueOf(360), String.valueOf(360)));
                                    // With no position, the device clock supplies the clock-in
                                    // time.
                                    employeeClockInVO.setClockInTime(new Date());
                                }

                                employeeClockInVO.setOnlineClockIn(true);
                                // registerId comes from the profile that ensureUi read from the
                                // activity intent extra "userData".
                                employeeClockInVO.setUserId(mUserProfileVO.registerId);

                                // Kept so onFailure can store this same entry in the local
                                // database.
                                mEmployeeClockInVO = employeeClockInVO;

                                // Sends a list of one entry; the result arrives later in
                                // mClockInCallback.
                                Service.getApi()
                                        .postClockIns(new Msisdn(mMsisdn), Collections.singletonList(employeeClockInVO))
                                        .enqueue(mClockInCallback);

                                dialog.dismiss();

                            }
                        }, getResources().getString(R.string.txt_clock_gps_dialog_confirm_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false);
            }
        });

	}

	/**
	 * Get actual date from gps
	 *
	 * @return actual date
	 */
	private Date getDateFromGPS() {
		// Falls back to the device clock when no position has arrived yet.
		if(this.location != null) {
			return new Date(this.location.getTime());
		} else {
			return new Date();
		}
	}

    private void loadComponents(View view) {

        mTxtActualTime = view.findViewById(R.id.clock_work_actual_date);
        mTxtLastTime = view.findViewById(R.id.clock_work_last_date);
        mLayoutLastMark = view.findViewById(R.id.clock_layout_last_mark);
        mLayoutMark = view.findViewById(R.id.clock_layout_mark);
        mImgExternalProgress = view.findViewById(R.id.clock_external);
        mLayoutStartMark = view.findViewById(R.id.clock_start_mark);
        mLayoutLoadMark = view.findViewById(R.id.clock_layout_loading);

    }

    private void ensureUi () {

    	mTxtActualTime.setText(getActualTime());

        if(getActivity() != null && getActivity().getIntent() != null){
            mUserProfileVO = (UserProfileVO) getActivity().getIntent().getSerializableExtra("userData");

        }


        // The empty default hides the last-mark row, since isLastTimeEmpty treats empty text as no
        // previous clock-in.
        String lastClockIn = PreferencesSafeUtils.getStringPreference(mContext, LAST_CLOCKIN, "");

        updateLastClockIn(lastClockIn);

        mLayoutLastMark.setVisibility(isLastTimeEmpty() ? View.GONE : View.VISIBLE);
    }

    private boolean isLastTimeEmpty(){
        // Checks the displayed text, so anything set through updateLastClockIn decides whether the
        // row shows.
        return "".equals(mTxtLastTime.getText().toString());
    }

    private String getActualTime(){

        Date date = getDateFromGPS();

        // Produces day, full month name and year in the device locale, joined by the literal word
        // "de".
        SimpleDateFormat parser = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", Locale.getDefault());
        return parser.format(date);

    }

    /**
     * Call all the layout when the action of sending marking
     * it clicked
     */
    private void sendingMarking () {

        changeLayoutSendingClock();

    }

    /**
     * Method that change the layout to inform that the
     * clock work is sending
     */
    private void changeLayoutSendingClock () {

        // Swaps the outer ring for a loading image and starts it rotating; completeMarkingLayout
        // undoes each of these steps.
        mImgExternalProgress.setImageResource(R.drawable.loading_circle);
        mLayoutLoadMark.setVisibility(View.VISIBLE);
        mLayoutStartMark.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animatoin);

        mImgExternalProgress.startAnimation(animation);

    }

    /**
     * Method that change the layout to inform that the clockin
     * has been sent
     */
    private void completeMarkingLayout () {

        mImgExternalProgress.setImageResource(R.drawable.external_circle_ponto);
        mLayoutLoadMark.setVisibility(View.GONE);
        mLayoutStartMark.setVisibility(View.VISIBLE);

        mImgExternalProgress.clearAnimation();

    }

    public void updateLastClockIn (String lastClockIn) {

        mTxtLastTime.setText(lastClockIn);

        mLayoutLastMark.setVisibility(isLastTimeEmpty() ? View.GONE : View.VISIBLE);

    }

	/**
	 * Handles the answer to a clock-in post, using the mEmployeeClockInVO that the click handler
	 * kept.
	 */
	class ClockInCallback extends DefaultCallback<EmployeeClockInResponseVO> {

        @Override
        public void onSuccess(EmployeeClockInResponseVO response) {

            completeMarkingLayout();

            // Stores the server's time string as sent, and the next ensureUi shows it unchanged.
            PreferencesSafeUtils.savePreference(mContext, LAST_CLOCKIN, response.getClockInServerTime());

            updateLastClockIn(response.getClockInServerTime());

            // Stored entries are resent only after a post has succeeded.
            resendStoredClockIn();

        }

        @Override
        public void onError(int statusCode, MessageVO message) {
        	// A 401 restores the layout and goes to HttpResponseUtil; every other status code goes
        	// to DefaultCallback's handling, without the layout being restored here.
        	if(statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {  //401 Código unauthorized.
        		completeMarkingLayout();
				HttpResponseUtil.processError(mContext, statusCode, message);
        	} else {
        		super.onError(statusCode, message);
        	}
        }

        @Override
        public void onFailure(Throwable t) {
        	completeMarkingLayout();

			Timber.w(t, "Error sending clock in");

			// The failure time replaces the earlier clock-in time, including a GPS fix time.
			final Date now = new Date();
			final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

			dateFormat.format(now);

			mEmployeeClockInVO.setClockInTime(now);

			try {

				// Opens a separate store, writes the entry and closes that store, leaving the
				// screen's own data source untouched.
				ClockInDataSource store = openDataSource();
				store.createClockIn(mEmployeeClockInVO);
				store.close();

				// Shows and saves the failure time as the last clock-in, in local "dd/MM/yyyy |
				// HH:mm" form.
				updateLastClockInDate(now);

			} catch (ParseException e) {

				e.printStackTrace();
			}

		}

		// re-envio de batidas salvas no banco de dados.
		private void resendStoredClockIn() {

			// Left open: ClockInUtils deletes the resent entries when its own request succeeds.
			ClockInUtils clockInUtils = new ClockInUtils(mContext, openDataSource());

			try {
				// Resends the stored entries for this user id and number.
				clockInUtils.resendClockInsFromDb(mUserProfileVO.registerId, mMsisdn);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// The request can end after onPause closed the screen's data source, so the callback
		// opens its own.
		private ClockInDataSource openDataSource() {
			// Built from the application context so the store does not hold on to the activity.
			ClockInDataSource store = new ClockInDataSource(mContext.getApplicationContext());
			store.open();
			return store;
		}

		private void updateLastClockInDate(Date date) {

			// The quoted pipe is a literal separator between the date and the 24-hour time.
			final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy '|' HH:mm", Locale.getDefault());

			PreferencesSafeUtils.savePreference(mContext, LAST_CLOCKIN, dateFormat.format(date));

			updateLastClockIn(dateFormat.format(date));

		}

    }

    private void getLocation() {
        // Does nothing until a fix arrives, so latitude and longitude keep their previous values,
        // or stay null.
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null positions are ignored, so the last good fix stays in use.
        if (location != null) {

            this.location = location;

            getLocation();
        }
    }
}
