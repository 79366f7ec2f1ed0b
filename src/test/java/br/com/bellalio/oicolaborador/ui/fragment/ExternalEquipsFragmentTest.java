/*
 * Walks the external-equipment report flow in HomeActivity against a stub backend. The user
 * chooses equipment and problem in two spinners, attaches a gallery photo passed through
 * CropActivity, then moves to the map page to describe and send. The helpers share the home field,
 * and frame() advances the main looper 100 ms after each step so posted UI work runs. pickPhoto
 * feeds the gallery and crop results back into home by hand, because Robolectric records started
 * activities but never runs them. Other tests check the EXIF coordinate parsing in ExternalEquipVO
 * and the storage-document path lookup in CropActivity directly.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.utils.CropActivity;
import br.com.bellalio.oicolaborador.vo.ExternalEquipVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class ExternalEquipsFragmentTest {

    /**
     * Validation text expected whenever a required field is missing.
     */
    private static final String REQUIRED = "Por favor preencher os campos necessários";

    private Backend backend;
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Reads the standard message view that AlertDialog-style dialogs use.
     */
    private static String message(Dialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** A camera photo: a plain JPEG, with EXIF GPS degrees/minutes/seconds when given. */
    private static File photo(String latitude, String latitudeRef, String longitude, String longitudeRef) throws Exception {
        // A blank 64x48 RGB JPEG is written with ImageIO into the app cache dir, and EXIF GPS tags
        // are added only when a latitude is given.
        File photo = File.createTempFile("equip", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        if (latitude != null) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            // Values are EXIF rationals for degrees, minutes and seconds, for example
            // "22/1,54/1,3000/100" is 22, 54 and 30.00.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
            exif.saveAttributes();
        }
        return photo;
    }

    private void open() throws Exception {
        // home is built once per test and reused, so a second open() switches the same activity to
        // the fragment again.
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        }
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.PLANTA_EXTERNA);
        home.changeFragment(item);
        frame();
    }

    private void choose(int equipment, int problem) {
        ((Spinner) home.findViewById(R.id.equips_spinner_equips)).setSelection(equipment);
        frame();
        ((Spinner) home.findViewById(R.id.equips_spinner_problem)).setSelection(problem);
        frame();
    }

    /** Photo frame -> "Usar da Galeria" -> the gallery's pick -> CropActivity -> save. */
    private void pickPhoto(File photo) {
        home.findViewById(R.id.equips_page1_img_photo_frame).performClick();
        frame();
        // Item 1 of the photo-source dialog is the gallery choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // The gallery result is answered as if a file URI had been picked.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        frame();
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.buttonSave).performClick();
        // The crop screen's own result code and data are handed back to home unchanged.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        frame();
    }

    private void next() {
        home.findViewById(R.id.equips_page1_btn_next).performClick();
        frame();
    }

    private void describeAndSend(String description) {
        EditText text = home.findViewById(R.id.equips_map_edt_desctiption);
        // Focusing the field and marking it as the current focus mimics typing, while the last
        // test covers sending with no focused field.
        text.requestFocus();
        shadowOf(home).setCurrentFocus(text);
        text.setText(description);
        home.findViewById(R.id.equips_map_button_send).performClick();
        frame();
    }

    private boolean sent() {
        // A report counts as sent only when the log holds a POST to the report endpoint answered
        // with 200.
        return backend.requestLog().contains("POST /iAmWatching 200");
    }

    @Test
    public void reportWithPhotoIsSentWithoutPlayServices() throws Exception {
        open();
        View tips = home.findViewById(R.id.bg_tutorial);
        assertEquals(View.VISIBLE, tips.getVisibility());
        tips.performClick();
        assertEquals(View.GONE, tips.getVisibility());
        // Indexes are positions in the spinner adapters, which are filled from the backend's data.
        choose(2, 1);
        pickPhoto(photo("22/1,54/1,3000/100", "S", "43/1,10/1,2000/100", "W"));
        next();

        // Without Play services a dialog about them shows on the map page, yet the report can
        // still be described and sent.
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(playServices.isShowing() && message(playServices).contains("Google Play services"));
        describeAndSend("Em frente ao número 71");
        assertTrue(Wait.until(() -> sent() && message(ShadowDialog.getLatestDialog()).startsWith(
                "Ocorrência registrada com o protocolo ETO") && ShadowDialog.getLatestDialog().isShowing(), 10_000));
    }

    @Test
    public void photoGpsIsConvertedToSignedDecimalDegrees() throws Exception {
        ExternalEquipVO southWest = new ExternalEquipVO(new ExifInterface(
                photo("22/1,54/1,3000/100", "S", "43/1,10/1,2000/100", "W").getPath()));
        // Traced: 22 + 54/60 + 30/3600 = 22.908333, negated for S; 43 + 10/60 + 20/3600 =
        // 43.172222, negated for W.
        assertEquals(-22.908333, Double.parseDouble(southWest.coordinates.getLatitude()), 1e-6);
        assertEquals(-43.172222, Double.parseDouble(southWest.coordinates.getLongitude()), 1e-6);
        ExternalEquipVO northEast = new ExternalEquipVO(new ExifInterface(
                photo("1/1,30/1,0/1", "N", "2/1,15/1,3600/100", "E").getPath()));
        // Traced: 1 + 30/60 + 0 = 1.5 and 2 + 15/60 + 36/3600 = 2.26, both kept positive for N and
        // E.
        assertEquals(1.5, Double.parseDouble(northEast.coordinates.getLatitude()), 1e-9);
        assertEquals(2.26, Double.parseDouble(northEast.coordinates.getLongitude()), 1e-9);
        // A photo with no GPS tags yields null coordinates, not zeros.
        assertNull(new ExternalEquipVO(new ExifInterface(photo(null, null, null, null).getPath())).coordinates);
    }

    @Test
    public void gpsPhotoEquipmentAndProblemAreRequiredAndOfflineADescription() throws Exception {
        LocationManager location = app.getSystemService(LocationManager.class);
        // With the GPS provider off, opening the screen must show the GPS prompt.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        assertEquals("Por favor ative o GPS para prosseguir.", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        home.findViewById(R.id.bg_tutorial).performClick();
        // Moving on with nothing chosen fails validation, and so does moving on with equipment and
        // problem chosen but no photo.
        next();
        assertEquals(REQUIRED, message(ShadowDialog.getLatestDialog()));
        choose(1, 2);
        next();
        assertEquals(REQUIRED, message(ShadowDialog.getLatestDialog()));

        // A null active network makes the app treat itself as offline, so the next page is the
        // offline variant without the address field.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pickPhoto(photo(null, null, null, null));
        next();
        assertNull(home.findViewById(R.id.equips_map_edit_adress)); // the offline page has no address
        // Offline, an empty description is rejected and nothing is posted after a 300 ms pause,
        // while a filled-in one is sent.
        describeAndSend("");
        assertEquals(REQUIRED, message(ShadowDialog.getLatestDialog()));
        Wait.until(() -> false, 300);
        assertFalse(sent());
        describeAndSend("Poste inclinado na esquina da Rua A com a Rua B");
        assertTrue(Wait.until(this::sent, 10_000));
    }

    @Test
    public void photoGpsWithoutReferenceTagsIsReadAsNorthAndEast() throws Exception {
        ExternalEquipVO vo = new ExternalEquipVO(new ExifInterface(
                photo("22/1,54/1,3000/100", null, "43/1,10/1,2000/100", null).getPath()));
        // Without reference tags the values stay unsigned: 22.908333 and 43.172222.
        assertEquals(22.908333, Double.parseDouble(vo.coordinates.getLatitude()), 1e-6);
        assertEquals(43.172222, Double.parseDouble(vo.coordinates.getLongitude()), 1e-6);
    }

    @Test
    public void aGalleryPickFromThePrimaryStorageResolvesToItsFile() {
        // A fake external-storage documents provider is registered so that DocumentsContract
        // accepts the authority. The "primary:" document id must map to the same relative path
        // under external storage.
        ProviderInfo storage = new ProviderInfo();
        storage.authority = "com.android.externalstorage.documents";
        storage.packageName = "com.android.externalstorage";
        storage.name = "com.android.externalstorage.ExternalStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(storage);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(storage.packageName, storage.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Uri picked = DocumentsContract.buildDocumentUri(storage.authority, "primary:DCIM/Camera/poste.jpg");
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/Camera/poste.jpg", CropActivity.getPath(app, picked));
    }

    @Test
    public void photoWithoutCoordinatesAsksForLocationWhenItIsOff() throws Exception {
        open();
        LocationManager location = app.getSystemService(LocationManager.class);
        // With both GPS and network providers off and a photo without coordinates, the screen must
        // ask for location using the clock GPS dialog text.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        pickPhoto(photo(null, null, null, null));
        assertEquals(app.getString(R.string.txt_clock_gps_dialog), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void sendWithNoFocusedFieldAndNoServerShowsTheErrorAndUnblocksTheScreen() throws Exception {
        open();
        choose(2, 1);
        pickPhoto(photo("22/1,54/1,3000/100", "S", "43/1,10/1,2000/100", "W"));
        next();
        // The server goes unreachable only after the map page has loaded, so only the send fails.
        backend.setReachable(false);
        ((EditText) home.findViewById(R.id.equips_map_edt_desctiption)).setText("Poste caído");
        // The text is set without focusing the field, which covers sending with no focused field.
        home.findViewById(R.id.equips_map_button_send).performClick();
        assertTrue(Wait.until(() -> message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.sdb_error_generic_text)), 10_000));
        // Takes the most recently shown ProgressDialog, since the reduce keeps the last one, and
        // get() throws if none was shown. It must be dismissed after the error so the screen is
        // usable again.
        Dialog sending = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        assertFalse(sending.isShowing());
    }
}
