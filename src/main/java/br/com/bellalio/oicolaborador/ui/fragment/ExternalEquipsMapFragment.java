/*
 * Lets the user place a reported equipment problem on a map, either by typing an address, by
 * tapping the map, or from a seeded location, and then sends the report with its image and
 * description. onCreateView inflates an online or offline layout, and onResume loads the map
 * asynchronously; configMap then seeds the location from a saved address, from the report's own
 * coordinates, or from the first device location fix. Geocoding runs through TaskRunner tasks
 * whose complete callbacks update the shared mAddress, the address field, the single marker and
 * the camera. send() fills the report given earlier through setInfoPhoto and posts it.
 * Util.memoryAddress carries typed text across pauses and is cleared after a successful send.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import br.com.bellalio.customTypedFace.TypefacedTextView;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.http.api.ExternalEquipsHttpInterface;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeFragment;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.TaskRunner;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.AddressVO;
import br.com.bellalio.oicolaborador.vo.CoordinatesVO;
import br.com.bellalio.oicolaborador.vo.ExternalEquipVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ExternalEquipsMapFragment extends BaseFragment {
    View.OnClickListener mSendListener, mBackListener;
    TypefacedTextView mTxtPag;
    TypefacedTextView mTxtTitle;
    /**
     * Last geocoded Address taken from a search or a coordinate lookup; null until one succeeds.
     * send wraps it in an AddressVO even when null, and uses its coordinates only when the report
     * has none.
     */
    Address mAddress = null;
    /**
     * Both values are passed to findViewById in configMap: the first finds a view inside the map
     * fragment, and the parent of that view is searched for the second, which is taken as the
     * my-location button.
     */
    int mapViewItemPosition = 1;
    int mapViewMyLocationPosition = 2;
    RelativeLayout mLayoutMap;
    LinearLayout mLayoutTitle;
    Geocoder mGeocoder;
    ProgressDialog progressDialog;
    ExternalEquipVO mExternalEquipVO;
    EditText mEdtAdress;
    Button mBtnNext, mBtnBack, mBtnSend;
    ArrayAdapter<String> arrayAdapter;
    DialogInterface.OnClickListener selectAddressDialogListener;
    EditText mEdtDescription;
    /**
     * Sampled once in onCreateView; it picks the layout and decides whether onResume loads the
     * map. Other checks call Util.isOnline again and can disagree with it.
     */
    boolean isOnline;
    /**
     * Index into a geocoder result list. It is reset to 0 for a search from the field and set to
     * the tapped row by the address dialog.
     */
    int addressDialogItemPosition;
    View rootView;
    LayoutInflater inflater;
    ViewGroup container;
    TextView.OnEditorActionListener mActionListener, mActionDoneListener;
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Child map fragment, created only when online, so it stays null offline; onResume touches it
     * only when isOnline is true.
     */
    private SupportMapFragment mFragment;
    /**
     * Null until onMapReady runs; setMarker and animateCamera dereference it without a check.
     */
    private GoogleMap mMap;

    @Override
    public String getFragmentIdentifier() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        super.changeTitle("Eu Tô de Olho");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        this.inflater = inflater;
        this.container = container;
        isOnline = Util.isOnline(mContext);
        // The offline layout shows pagination; the online layout has the map and title containers
        // that onResume may hide.
        if (!isOnline) {
            rootView = inflater.inflate(R.layout.fragment_external_equips_page2_no_connection, container, false);
            mTxtPag = rootView.findViewById(R.id.equips_map_text_pagination);
            this.mTxtPag.setText(Html.fromHtml("1/<font color='#c9590a'>2</font>"));
        } else {
            rootView = inflater.inflate(R.layout.fragment_external_equips_page2, container, false);
            mLayoutMap = rootView.findViewById(R.id.equips_map_layout_map);
            mLayoutTitle = rootView.findViewById(R.id.equips_map_layout_title);
        }

        // The listeners must exist before the buttons and fields below are wired, otherwise null
        // listeners would be attached.
        this.loadListeners();
        mBtnNext = rootView.findViewById(R.id.equips_page1_btn_next);
        mBtnBack = rootView.findViewById(R.id.equips_map_button_back);
        mBtnBack.setOnClickListener(mBackListener);
        mBtnSend = rootView.findViewById(R.id.equips_map_button_send);
        mBtnSend.setOnClickListener(mSendListener);
        mEdtAdress = rootView.findViewById(R.id.equips_map_edit_adress);
        // Null-checked because a layout may not contain the address field.
        if (mEdtAdress != null) {
            mEdtAdress.setOnEditorActionListener(mActionListener);
        }
        mGeocoder = new Geocoder(mContext);

        mEdtDescription = rootView.findViewById(R.id.equips_map_edt_desctiption);
        // Offline, send rejects an empty description, and the asterisk marks the field as
        // required.
        if (!Util.isOnline(mContext)) {
            mEdtDescription.setHint(mEdtDescription.getHint() + "*");
        }
        mEdtDescription.setOnEditorActionListener(mActionDoneListener);

        // The string resource is parsed as an integer and throws NumberFormatException if it isn't
        // one. With value 1 the title is looked up only online; with any other value, pagination
        // and title are always looked up.
        if (Integer.parseInt(getString(R.string.is_show_icon)) == 1) {
            if (Util.isOnline(mContext)) {
                mTxtTitle = rootView.findViewById(R.id.equips_map_title);
            }
        } else {
            this.mTxtPag = rootView.findViewById(R.id.equips_map_text_pagination);
            this.mTxtPag.setText(Html.fromHtml("1/<font color='#c9590a'>2</font>"));
            this.mTxtTitle = rootView.findViewById(R.id.equips_map_title);
        }
        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation the existing child map fragment is reused; a new one is added only when
        // none exists and the device is online.
        mFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
        if (mFragment == null && Util.isOnline(getActivity())) {
            mFragment = SupportMapFragment.newInstance();
            childFragmentManager.beginTransaction().replace(R.id.map, mFragment).commit();
        }
        // Closes any dialog left open from an earlier pass through this fragment.
        dismissLoading();
        this.dismissProgressDialog();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mEdtAdress.getText() != null) {
                Util.memoryAddress = mEdtAdress.getText().toString();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadListeners() {
        this.mSendListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        };
        this.mBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }

        };
        // Any editor action, including the keyboard's done key, starts a search on the field text;
        // returning true consumes the action.
        this.mActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getAddress(mEdtAdress.getText().toString());
                return true;
            }
        };

        // The search re-runs on the address field's text, and the stored index then picks the
        // entry from the new result list. With getJustOne set, the dialog does not open again.
        this.selectAddressDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addressDialogItemPosition = which;
                String strName = arrayAdapter.getItem(which);
                getAddress(strName, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getAddress(String address) {
        // A new search from the field starts again from the first match.
        addressDialogItemPosition = 0;
        this.showProgressDialog(mContext);
        this.getAddress(address, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_about_equips);
        item.setVisible(true);
    }

    /**
     * The search text is read from the address field inside AsyncAddress, not from the parameter.
     * getJustOne decides whether several matches open the selection dialog.
     */
    private void getAddress(String address, boolean getJustOne) {
        dismissLoading();
        this.dismissProgressDialog();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtAdress.getWindowToken(), 0);
        TaskRunner.execute(new AsyncAddress(getJustOne));
    }

    /**
     * Uses the first address line as the field text and moves the marker and camera to the
     * address's own coordinates.
     */
    private void showInformationInMap(Address address) {
        mEdtAdress.setText(address.getAddressLine(0));
        LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
        this.setMarker(position);
        animateCamera(position);
    }

    /**
     * Turns one address part into a label piece: "Rua A" gives "Rua A, ", while null or the
     * literal text "null" gives "".
     */
    public String returnAddress(String theString) {
        String end = "";
        if ((theString != null) && !theString.equals("null")) {
            end = theString + ", ";
        }
        return end;
    }

    private void showAddressDialog(List<Address> addressList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Selecione o endereço");
        arrayAdapter.clear();
        String address;
        for (Address a :
                addressList) {
            // The replace binds only to the last term, so commas are stripped from the admin area
            // alone. For example, parts "Rua A", null, "Centro", null, "SP" give "Rua A, Centro,
            // SP ".
            address = returnAddress(a.getThoroughfare()) + returnAddress(a.getSubThoroughfare())
                    + returnAddress(a.getSubLocality()) + returnAddress(a.getSubAdminArea())
                    + returnAddress(a.getAdminArea()).replace(",", "");
            arrayAdapter.add(address);
        }
        alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Rows are added in result order, so the `which` index from the dialog also indexes the
        // geocoder result list.
        alertDialogBuilder.setAdapter(arrayAdapter, selectAddressDialogListener);
        alertDialogBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested only while mMap is null, so resuming does not add a second click
        // listener. checkPlayServices may show a dialog or finish the activity first.
        if (isOnline && checkPlayServices()) {
            if (mMap == null) {
                mFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng position) {
                                showProgressDialog(mContext);
                                TaskRunner.execute(new AsyncClickMap(position));
                            }
                        });
                        configMap(mMap);
                    }
                });
            }
        } else {
            // Offline or without Play services, the map and title containers are hidden, but only
            // when is_show_icon is not 1.
            if (Integer.parseInt(getString(R.string.is_show_icon)) != 1) {
                if (mLayoutTitle != null)
                    mLayoutTitle.setVisibility(View.GONE);
                if (mLayoutMap != null)
                    mLayoutMap.setVisibility(View.GONE);
            }
        }
        this.dismissLoading();
    }

    /**
     * Shown when a coordinate lookup returns nothing. Retry always runs
     * AsyncAddressFromUserInformations on the same coordinate, even when the failure came from a
     * map tap, so a successful retry also sets mAddress. Cancel just closes the progress dialog.
     */
    private void lowConnectionError(final LatLng coordinate) {
        String body = "A conexão está muito lenta e, no momento, não é possível marcar a localização da ocorrência.";
        String header = "Conexão lenta";
        String btnPositive = "Tente novamente";
        String btnNegative = "Cancelar ";
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog(mContext);
                TaskRunner.execute(new AsyncAddressFromUserInformations(coordinate));
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismissProgressDialog();
            }
        };
        DialogUtil.showCustomDialog(mContext, body, header, btnPositive, ok, btnNegative, cancel);
    }

    private void setMarker(LatLng position) {
        // Clearing first keeps at most one marker on the map.
        mMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        mMap.addMarker(options);
    }

    private void configMap(GoogleMap map) {
        // Enabling the my-location layer requires location permission; the map throws
        // SecurityException without it.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        // Moves the "my location" button to the bottom of the map
        View locationButton = ((View) mFragment.getView().findViewById(mapViewItemPosition).getParent()).findViewById(mapViewMyLocationPosition);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // Passing 0 removes the top-alignment rule so the bottom rule takes effect. The margins
        // are raw pixels and the cast assumes RelativeLayout parameters.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(30, 0, 30, 30);
        // Saved text takes priority. Otherwise the report's coordinates are used when both are
        // nonzero; for example, a latitude of 0.0 falls through to the device location. The
        // location listener removes itself after the first non-null fix, so later movement does
        // not overwrite the user's choice.
        if (Util.memoryAddress == null) {
            if (mExternalEquipVO != null && mExternalEquipVO.latitudeFormated != 0.0 && mExternalEquipVO.longitudeFormated != 0.0) {
                final LatLng position = new LatLng(mExternalEquipVO.latitudeFormated, mExternalEquipVO.longitudeFormated);
                TaskRunner.execute(new AsyncAddressFromUserInformations(position));
                if (mTxtTitle != null) {
                    mTxtTitle.setText("A localização do equipamento com problema foi encontrada, Se desejar, adicione algum ponto de referência.");
                }
            } else {
                if (mTxtTitle != null) {
                    mTxtTitle.setText("Confira se o endereço é o mesmo onde o problema foi encontrado e edite-o, caso necessário.");
                }
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        if (location != null) {
                            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                            TaskRunner.execute(new AsyncAddressFromUserInformations(position));
                            mMap.setOnMyLocationChangeListener(null);
                        }
                    }
                });
            }
        } else {
            mEdtAdress.setText(Util.memoryAddress);
            getAddress(Util.memoryAddress, true);
        }
    }

    /**
     * Geocodes the address field text on a worker thread and asks for up to 5 matches. An
     * IOException becomes null, which complete reports as a failed search.
     */
    class AsyncAddress implements TaskRunner.Task<List<Address>> {

        private final boolean getJustOne;

        AsyncAddress(boolean getJustOne) {
            this.getJustOne = getJustOne;
        }

        @Override
        public List<Address> call() {
            try {
                return mGeocoder.getFromLocationName(mEdtAdress.getText().toString(), 5);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void complete(List<Address> result) {
            dismissProgressDialog();
            if (result == null || result.isEmpty()) {
                DialogUtil.showCustomDialog(mContext, "Não foi possivel buscar o endereço solicitado.", "Atenção", "Tente novamente", null);
            } else {
                // Several matches from a field search open the dialog; a single match, or any
                // result after a pick, is shown directly.
                if ((result.size() > 1) && !this.getJustOne) {
                    showAddressDialog(result);
                } else {
                    // addressDialogItemPosition is 0 for a search from the field, so it takes the
                    // first match; after a pick, the new result list is indexed by the position
                    // chosen in the dialog.
                    mAddress = result.get(addressDialogItemPosition);
                    showInformationInMap(mAddress);
                }
                dismissProgressDialog();
            }
        }
    }

    /**
     * Reverse-geocodes one coordinate through getAddressFromUserInformations. On success it stores
     * the full Address in mAddress and places the marker at the given coordinate, not at the
     * address's coordinates.
     */
    class AsyncAddressFromUserInformations implements TaskRunner.Task<Address> {

        private final LatLng coordinate;

        AsyncAddressFromUserInformations(final LatLng coordinate) {
            this.coordinate = coordinate;
        }

        public void before() {
            showProgressDialog(mContext);
        }

        @Override
        public Address call() {
            return getAddressFromUserInformations(coordinate);
        }

        @Override
        public void complete(Address address) {
            dismissProgressDialog();
            // A null address means no match or an I/O failure, and leads to the retry dialog.
            if (address == null) {
                dismissProgressDialog();
                lowConnectionError(coordinate);
            } else {
                mAddress = address;
                mEdtAdress.setText(mAddress.getAddressLine(0));
                setMarker(coordinate);
                animateCamera(coordinate);
                dismissProgressDialog();
            }
        }

    }

    /**
     * Reverse-geocodes a tapped point and keeps only its first address line as text. Unlike the
     * other tasks it leaves mAddress unchanged, so a report sent after a tap carries the address
     * held from the last search or lookup.
     */
    class AsyncClickMap implements TaskRunner.Task<String> {

        private final LatLng coordinate;

        AsyncClickMap(final LatLng coordinate) {
            this.coordinate = coordinate;
        }

        @Override
        public String call() {
            try {
                // An IOException or a point without an address becomes null, which complete
                // treats as a slow connection and offers a retry.
                List<Address> found = mGeocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
                return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void complete(String address) {
            if (address == null || address.isEmpty()) {
                dismissProgressDialog();
                lowConnectionError(coordinate);
            } else {
                mEdtAdress.setText(address);
                setMarker(coordinate);
                animateCamera(coordinate);
                dismissProgressDialog();
            }

        }

    }

    /**
     * Asks for a single match and returns null on an IOException or an empty or null result list.
     */
    private Address getAddressFromUserInformations(LatLng coordinate) {
        try {
            List<Address> found = mGeocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Zoom level 17 is used for every camera move in this fragment.
     */
    private void animateCamera(LatLng position) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
    }

    /**
     * Must be called before send, which dereferences the report, and before configMap, which reads
     * its coordinates.
     */
    public void setInfoPhoto(ExternalEquipVO externalEquipVO) {
        this.mExternalEquipVO = externalEquipVO;
    }

    public void showLoading(String textToShow) {
        // The dialog is indeterminate; setCancelable(false) overrides the cancelable flag passed
        // to show, so only dismissLoading closes it.
        this.progressDialog = ProgressDialog.show(getActivity(), "", textToShow, true, true, null);
        this.progressDialog.setCancelable(false);
    }

    public void dismissLoading() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Returns false when Play services are unavailable. A recoverable status shows the platform's
     * resolution dialog; any other status shows a toast and finishes the activity.
     */
    private boolean checkPlayServices() {
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (statusCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                showErrorDialog(statusCode);
            } else {
                Toast.makeText(getActivity(), "This device is not supported.", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    void showErrorDialog(int code) {
        // Cancelling the resolution dialog returns to the home screen.
        GooglePlayServicesUtil.getErrorDialog(code, getActivity(),
                REQUEST_CODE_RECOVER_PLAY_SERVICES, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goToStartMenu(dialog);
                    }

                }).show();
    }

    /**
     * Pops every fragment except HomeFragment and clears the shared report draft in
     * Util.externalEquipVO.
     */
    private void goToStartMenu(DialogInterface dialog) {
        clearFragmentStackExcept(HomeFragment.class);
        Util.externalEquipVO = null;
        dialog.dismiss();
    }

    /**
     * Método utilizado para enviar a ocorrência
     */
    private void send() {
        // Hides the keyboard first so the result dialogs are not covered.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        final String title;
        final String text;
        String btnPositive;

        // Offline the description is mandatory, so an empty one stops the send with a warning.
        if (!Util.isOnline(mContext) && TextUtils.isEmpty(mEdtDescription.getText().toString())) {
            title = "Atenção";
            text = "Por favor preencher os campos necessários";
            btnPositive = "Ok";
            DialogUtil.showCustomDialog(getActivity(), text, title, btnPositive, null);
        } else {
            mExternalEquipVO.address = new AddressVO(mAddress);
            // Coordinates already on the report win; mAddress supplies them only when the report
            // has none and an address exists.
            if (mExternalEquipVO.coordinates == null) {
                if (mAddress != null) {
                    mExternalEquipVO.coordinates = new CoordinatesVO(mAddress.getLatitude(), mAddress.getLongitude());
                }
            }
            showLoading("Enviando ocorrência.");
            // The description text fills both the address reference and the report's extra
            // information.
            mExternalEquipVO.address.reference = mEdtDescription.getText().toString();
            mExternalEquipVO.moreInfo = mEdtDescription.getText().toString();

            // Multipart upload: the image file is sent as JPEG, and the report JSON is UTF-8
            // converted and written to a file by Util before being sent as application/json. The
            // call is enqueued, so the result arrives in the callbacks below.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), new File(mExternalEquipVO.imgURI.getPath()));
            RequestBody json = RequestBody.create(MediaType.parse("application/json"), Util.convertJSONtoFILE(Util.convertToUtf8(mExternalEquipVO.toJson()), mContext));
            Service.getRetrofit().create(ExternalEquipsHttpInterface.class).postExternalEquips(json, reqFile).enqueue(new DefaultCallback<JsonObject>() {

                @Override
                public void onSuccess(JsonObject object) {
                    dismissLoading();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Clearing the saved address keeps the next visit from restoring this report's
                    // location.
                    Util.memoryAddress = null;
                    builder.setTitle("Sucesso");
                    builder.setCancelable(false);
                    // The success message is read from the response's "text" member.
                    builder.setMessage(object.get("text").getAsString());
                    builder.setPositiveButton("Nova ocorrência",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A new report starts from an empty draft, and going back
                                    // returns to the previous report page.
                                    Util.externalEquipVO = null;
                                    getActivity().onBackPressed();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("Ir pro início", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToStartMenu(dialog);
                        }
                    });
                    builder.show();

                }

                @Override
                public void onError(int httpCode, MessageVO msg) {
                    // A server-supplied message is shown as is; without one, handling falls back
                    // to DefaultCallback.
                    if (msg != null) {
                        DialogUtil.showCustomDialog(mContext, msg.getText(), msg.getTitle(), "OK", null);
                        dismissLoading();
                    } else {
                        super.onError(httpCode, msg);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Network and transport failures close the loading dialog and are handed to
                    // HttpResponseUtil.
                    dismissLoading();
                    HttpResponseUtil.processFailure(requireContext(), t);
                }
            });
        }
    }
}
