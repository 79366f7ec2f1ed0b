package br.com.bellalio.oicolaborador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowFileImageDecoder.class)
public class ExternalEquipsFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void reportIsSentWithPhotoAndDescription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "poste.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,54/1,3000/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "43/1,10/1,2000/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.saveAttributes();

        Intent intent = Session.logIn(backend, Session.ANA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.PLANTA_EXTERNA);
        home.changeFragment(item);
        frame();
        View tutorial = home.findViewById(R.id.bg_tutorial);
        System.out.println("XX tutorial " + tutorial.getVisibility());
        tutorial.performClick();
        Spinner equips = home.findViewById(R.id.equips_spinner_equips);
        equips.setSelection(2);
        frame();
        Spinner problems = home.findViewById(R.id.equips_spinner_problem);
        problems.setSelection(1);
        frame();
        System.out.println("XX equip " + equips.getSelectedItem() + " problem " + problems.getSelectedItem());

        home.findViewById(R.id.equips_page1_img_photo_frame).performClick();
        frame();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        frame();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        frame();
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.buttonSave).performClick();
        File out = new File(shadowOf(crop).getResultIntent().getStringExtra("data"));
        byte[] b = java.nio.file.Files.readAllBytes(out.toPath());
        System.out.println("XX crop " + out + " " + b.length + " " + new String(b, 0, Math.min(40, b.length)));
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        frame();
        home.findViewById(R.id.equips_page1_btn_next).performClick();
        frame();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("XX dialog " + d + " " + d.isShowing());
        EditText address = home.findViewById(R.id.equips_map_edit_adress);
        address.setText("Rua do Lavradio, 71, Rio de Janeiro");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> false, 3000);
        System.out.println("XX dialog2 " + ShadowDialog.getLatestDialog() + " addr " + address.getText());
        EditText description = home.findViewById(R.id.equips_map_edt_desctiption);
        description.requestFocus();
        shadowOf(home).setCurrentFocus(description);
        description.setText("Em frente ao número 71");
        home.findViewById(R.id.equips_map_button_send).performClick();
        Wait.until(() -> backend.requestLog().stream().anyMatch(l -> l.startsWith("POST /iAmWatching")), 10_000);
        Wait.until(() -> false, 500);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("XX done " + ((TextView) done.findViewById(android.R.id.message)).getText());
        System.out.println("XX " + backend.requestLog());
    }
}
