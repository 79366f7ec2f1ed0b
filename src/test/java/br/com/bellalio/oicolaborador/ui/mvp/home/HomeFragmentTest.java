/*
 * Drives the home screen's profile photo flow under Robolectric, against a backend each test
 * starts in setUp and stops in tearDown. The first test follows a gallery pick: tapping the photo
 * frame opens a two-item chooser, the chosen item starts a pick for result, a generated JPEG is
 * returned, the crop screen is launched, and its saved result is fed back, after which a new
 * bitmap must replace the frame's drawable. The second test delivers a camera result and its crop
 * result to a home activity rebuilt from saved state in the meantime.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.utils.CropActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGalleryPhotoIsCroppedAndShownOnHome() throws Exception {
        // Session.logIn supplies the launching intent, and setup() runs the activity through
        // resume so its views exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        // The condition never holds, so this just lets the full 300 ms pass for the home screen's
        // startup work.
        Wait.until(() -> false, 300);
        ImageView photo = home.findViewById(R.id.home_img_photo_frame);

        // Held so the end of the test can check by identity that a different drawable object was
        // installed.
        Object before = photo.getDrawable();
        photo.performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser has exactly two items, and item 1 is the one that leads to a pick for
        // result.
        assertEquals(2, shadowOf(source).getItems().length);
        shadowOf(source).clickOnItem(1);
        // Robolectric records activities started for result instead of running them, and this
        // takes the next recorded one.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);

        File picked = new File(home.getCacheDir(), "picked.jpg");
        // A blank 640x480 RGB image written as JPEG gives the pick result a real, decodable file.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // receiveResult matches the result to the recorded request by its intent, so home's result
        // handler runs for request code 3 with the picked file's Uri as data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        // The crop screen is built from the very intent home sent, so its extras reach
        // CropActivity unchanged.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.buttonSave).performClick();
        // The result code and intent that the save button left on the crop activity are handed
        // back to home for the crop request.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Cropping must leave a JPEG with this name in the app's files directory.
        assertTrue(new File(home.getFilesDir(), "profile_picture_1001234.jpg").exists());
        assertNotSame(before, photo.getDrawable());
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCameraPhotoAndItsCropReachAHomeRecreatedMeanwhile() throws Exception {
        // The same login intent is reused so both activity instances start with identical extras.
        Intent login = Session.logIn(backend, Session.ANA);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, login).setup();
        Wait.until(() -> false, 300);
        // The camera was started with the file it is to write.
        File shot = new File(first.get().getCacheDir(), "shot.jpg");
        ((HomeFragment) first.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)).mImageCaptureUri = "file:" + shot;

        // The screen is rebuilt while the camera is open; both results reach it before its layout.
        Bundle saved = new Bundle();
        // The first activity is torn down completely after its state is saved into the bundle the
        // new instance is created from.
        first.pause().stop().saveInstanceState(saved).destroy();
        // Stops at start(), before resume, so both results below reach a fragment that has never
        // been resumed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login).create(saved).start().get();
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Request code 1 with RESULT_OK and no data intent, so the crop start checked next can
        // only take the file Uri from the fragment's stored capture Uri, passed on under
        // CropActivity.DATA_IDENTIFIER.
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("file:" + shot, shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra(CropActivity.DATA_IDENTIFIER));

        File cropped = new File(home.getFilesDir(), "cropped.jpg");
        // A 332x332 JPEG in the files directory is the crop output handed back below.
        ImageIO.write(new BufferedImage(332, 332, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        ImageView photo = home.findViewById(R.id.home_img_photo_frame);
        Object before = photo.getDrawable();
        // The crop result is delivered with request code 4, result code 4, and the cropped file's
        // Uri under "result"; the frame must then hold a new bitmap drawable.
        fragment.onActivityResult(4, 4, new Intent().putExtra("result", Uri.fromFile(cropped)));
        assertNotSame(before, photo.getDrawable());
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }
}
