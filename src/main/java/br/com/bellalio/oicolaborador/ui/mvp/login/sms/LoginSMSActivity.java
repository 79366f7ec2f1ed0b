/*
 * Logs a user in with a phone number and a code received by SMS, or skips straight to the home
 * data when a session token is already stored. The typed number is masked, checked on every edit,
 * and kept in msisdn when the wait screen is launched. When that screen returns a code, doLogin
 * exchanges number and code for a session, and getHome fetches the home payload. HomeCallback
 * stores the payload's parts in preferences and opens the home screen. Every network call goes
 * through the shared RequestList so onDestroy can cancel them, and progressDialog is shared by
 * showLoading and hideLoading.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait.LoginSmsWaitActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.Mask;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.utils.RequestList;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.utils.ValidationUtil;
import br.com.bellalio.oicolaborador.vo.AccessTokenVO;
import br.com.bellalio.oicolaborador.vo.HomeVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.Msisdn;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class LoginSMSActivity extends BaseCompatActivity {

    /**
     * Prepended to the unmasked digits in getMsisdnFromInput; unmasked text "21987654321" yields
     * an Msisdn built from "5521987654321".
     */
    private static final String DDI = "55";

    /**
     * Matched in onActivityResult to recognise the result of the SMS wait screen.
     */
    private static final int REQUEST_SMS_TOKEN = 572;

    /**
     * onRequestPermissionsResult acts only on results carrying this request code.
     */
    private static final int REQUEST_SMS_PERMISSION = 142;

    private View mBtnLogin;

    private ImageView mImgLogin;

    private View mLoginFormView;

    private InputMethodManager imm;

    private EditText mTxtMsisdnView;

    /**
     * Number captured by requestSmsCode so onActivityResult can pair it with the returned code;
     * when it is null there, it is read again from the view.
     */
    private Msisdn msisdn = null;

    /**
     * Single loading dialog for the whole screen; null means none is open.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds every call enqueued here so onDestroy can cancel the ones still pending.
     */
    private final RequestList requests = new RequestList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Login");

        setContentView(new MainLayout(this, null));

        PreferencesSafeUtils.savePreference(this, "shouldPresentVacationAlert", Boolean.TRUE);

        mBtnLogin = findViewById(R.id.sign_in_send_token_button);
        mImgLogin = findViewById(R.id.login_img);

        mTxtMsisdnView = findViewById(R.id.msisdn);
        // The mask watcher is added first; the second watcher strips the mask again from the full
        // text so validation sees digits only.
        mTxtMsisdnView.addTextChangedListener(Mask.insert("(##)#########", mTxtMsisdnView));
        mTxtMsisdnView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unmasked = Mask.unmask(mTxtMsisdnView.getText().toString());
                // Runs on each edit, so the button is enabled only while the current digits form a
                // valid number.
                changeStatusBtnLogin(ValidationUtil.isValidMsisdn(unmasked));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        hideKeyBoard(mTxtMsisdnView);

        mLoginFormView = findViewById(R.id.container_screen);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(v);
                requestSmsCode();
            }
        });

        // A stored access token skips SMS entry entirely; if the server then rejects it,
        // HomeCallback.onError clears the session.
        if (isAutoLogin()) {
            getHome();
        }

        // Starts disabled because the field is not yet validated; no edit has fired the watcher at
        // this point.
        changeStatusBtnLogin(false);
    }

    /**
     * A disabled button is dimmed to 40% opacity as well as made unclickable, so the user sees why
     * tapping does nothing.
     */
    private void changeStatusBtnLogin(boolean enabled) {
        if (enabled) {
            mBtnLogin.setAlpha(1.0F);
        } else {
            mBtnLogin.setAlpha(0.4F);
        }
        mBtnLogin.setEnabled(enabled);
    }

    private boolean isAutoLogin() {
        return !TextUtils.isEmpty(ServiceSession.INSTANCE.getAccessToken());
    }

    /**
     * Returns null for empty or invalid input, so callers must null-check; otherwise the Msisdn
     * carries the DDI prefix.
     */
    private Msisdn getMsisdnFromInput() {
        Msisdn outMsisdn = null;
        String unmasked = Mask.unmask(mTxtMsisdnView.getText().toString());
        if (!StringUtils.isEmpty(unmasked) && ValidationUtil.isValidMsisdn(unmasked)) {
            outMsisdn = new Msisdn(DDI + unmasked);
        }
        return outMsisdn;
    }

    /**
     * The field is assigned before launching so the number and the code arrive together in
     * onActivityResult; invalid input shows a dialog and launches nothing.
     */
    public void requestSmsCode() {
        msisdn = getMsisdnFromInput();

        if (msisdn == null) {
            DialogUtil.showCustomDialog(this, "Informe o n\u00famero do seu Oi M\u00f3vel.",
                    "Aten\u00e7\u00e3o", "Ok",
                    (dialog, which) -> dialog.dismiss());
            return;
        }
        startActivityForResult(LoginSmsWaitActivity.intent(this, msisdn), REQUEST_SMS_TOKEN);
    }

    /**
     * With msisdn text "5521987654321" and code "1234", the string "5521987654321:1234" is
     * Base64-encoded without line breaks and sent as "SMS " plus that value. On success the number
     * and session are stored before getHome, which reuses the open dialog.
     */
    private void doLogin(Msisdn msisdn, String code) {
        showLoading();

        String text = msisdn.toString() + ":" + code;
        // getBytes uses the platform default charset.
        String credentials = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);

        requests.enqueue(Service.getApi().login("SMS " + credentials), new DefaultCallback<AccessTokenVO>() {

            @Override
            public void onSuccess(AccessTokenVO data) {
                ProfileUtils.setCurrentMsisdn(LoginSMSActivity.this, msisdn);
                ServiceSession.set(data);
                getHome();
            }

            @Override
            public void onFailure(Throwable e) {
                hideLoading();

                HttpResponseUtil.processFailure(LoginSMSActivity.this, e);

            }
        });
    }

    /**
     * Shared by auto-login and by a successful doLogin; the dialog stays open until a failure or
     * until this screen finishes.
     */
    private void getHome() {
        showLoading();
        requests.enqueue(Service.getApi().getHome(), new HomeCallback());
    }

    /**
     * On success it persists the home payload, forwards the profile to the home screen and closes
     * this one.
     */
    class HomeCallback extends DefaultCallback<HomeVO> {

        @Override
        public void onSuccess(HomeVO data) {
            Context ctx = LoginSMSActivity.this;

            UserProfileVO profile = data.getProfile();

            PreferencesSafeUtils.savePreference(ctx, R.string.pref_notification_count,
                    profile.notificationBadge);
            Util.saveAppList(ctx, data);

            Util.saveConfigPreferencesFromJson(ctx, data);

            String _externalEquaip = Util.getExternalEquipsJson(data);
            String _faq = Util.getFAQJson(data);
            String _about = Util.getAboutJson(data);
            String _serviceList = Util.getServiceList(data);
            String _terms = Util.getTermsJson(data);
            String _contactUsTypeList = Util.getContactUsTypeList(data);
            String _card = Util.getCard(data);
            String _peopleAttend = Util.getPeopleAttend(data);

            // Each section is written only when it is non-empty, so an empty section leaves
            // whatever value was stored earlier.
            if (StringUtils.isNotEmpty(_about)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.about, _about);
            }

            if (StringUtils.isNotEmpty(_terms)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.terms, _terms);
            }

            if (StringUtils.isNotEmpty(_faq)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_faq_info, _faq);
            }

            if (StringUtils.isNotEmpty(_externalEquaip)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_external_exquips_info, _externalEquaip);
            }

            if (StringUtils.isNotEmpty(_serviceList)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_service_list, _serviceList);
            }

            if (StringUtils.isNotEmpty(_contactUsTypeList)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_contact_us_type_list, _contactUsTypeList);
            }

            if (StringUtils.isNotEmpty(_peopleAttend)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_people_attend, _peopleAttend);
            }

            if (!TextUtils.isEmpty(_card)) {
                PreferencesSafeUtils.savePreference(ctx, R.string.pref_card, _card);
            }

            // Extras from the intent that opened this screen are passed on, with the profile added
            // under "userData".
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putSerializable("userData", profile);

            Intent intent = new Intent(LoginSMSActivity.this, HomeActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            // Finishing removes the login screen, so going back from home does not return here.
            finish();

        }

        @Override
        public void onError(int code, MessageVO error) {
            // Any 4xx response clears the session, so the next launch does not auto-login with a
            // token the server rejected; default handling then runs.
            if (code >= 400 && code <= 499) {
                ServiceSession.clear();
            }
            super.onError(code, error);
        }

        @Override
        public void onFailure(Throwable e) {
            // The failure is reported first, then the dialog is closed so the user can retry.
            HttpResponseUtil.processFailure(LoginSMSActivity.this, e);
            hideLoading();
        }
    }

    private void hideKeyBoard(View v) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reuses a dialog that is already showing instead of stacking a second one; the new dialog is
     * indeterminate and cannot be cancelled by the user.
     */
    private void showLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Aguarde");
        } else {
            progressDialog = ProgressDialog.show(this, "", "Aguarde", true, false, null);
        }
    }

    /**
     * Resetting to null lets the next showLoading create a fresh dialog.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Cancelling pending calls keeps their callbacks from touching this activity after it is
        // destroyed.
        requests.cancelAll();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Root view built in code so onMeasure can react when the window height changes, such as when
     * the soft keyboard opens.
     */
    public class MainLayout extends RelativeLayout {

        public MainLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(R.layout.activity_login_sms, this, true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            Log.d("Search Layout", "Handling Keyboard Window shown");

            // The offered height is compared with the current height: with a current height of
            // 1800 and 1000 offered, the view is shrinking, so the image is hidden and padding
            // tightened. Otherwise the image and padding are restored.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int newHeight = getHeight();

            // Applies only when the is_show_icon resource parses to 1; a non-integer value would
            // make parseInt throw during measurement.
            if (Integer.parseInt(getString(R.string.is_show_icon)) == 1) {

                if (newHeight > height) {
                    mImgLogin.setVisibility(View.GONE);

                    mLoginFormView.setPadding(10, 0, 10, 0);
                    mTxtMsisdnView.setPadding(0, 0, 0, 0);

                } else {
                    mImgLogin.setVisibility(View.VISIBLE);
                    mTxtMsisdnView.setPadding(10, 10, 10, 10);
                    mLoginFormView.setPadding(10, 10, 10, 10);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SMS_TOKEN) {
            // A cancelled or failed wait screen leaves this screen unchanged.
            if (resultCode != RESULT_OK) {
                return;
            }
            String token = LoginSmsWaitActivity.getCode(data);

            // A null or empty code is ignored, and no login request is made.
            if (token != null && !token.isEmpty()) {
                // If the stored number is gone, it is rebuilt from the field; if the field is also
                // invalid, the login is abandoned and only logged.
                if (msisdn == null) {
                    Timber.i("Trying to recover msisdn from view");
                    msisdn = getMsisdnFromInput();
                    if (msisdn == null) {
                        Timber.e("Trying to login with null msisdn and empty view");
                        return;
                    }
                }
                doLogin(msisdn, token);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // READ_SMS is seeded as granted, so results that do not mention it count as granted.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_GRANTED);

        // An empty result array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0) {

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // Check for READ_SMS
            if (perms.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                // Whether granted or denied, this request code leads to requestSmsCode again; a
                // denial first shows a Toast that the SMS will not be detected automatically.
                if (requestCode == REQUEST_SMS_PERMISSION) {
                    requestSmsCode();
                }
            } else {
                if (requestCode == REQUEST_SMS_PERMISSION) {
                    Toast.makeText(
                            this,
                            "Sem essa permiss\u00e3o n\u00e3o ser\u00e1 poss\u00edvel detectar o SMS automaticamente",
                            Toast.LENGTH_LONG
                    ).show();
                    requestSmsCode();
                }
            }
        }
    }
}
