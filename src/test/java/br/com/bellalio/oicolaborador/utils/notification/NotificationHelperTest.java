/*
 * Checks that opening the home activity after login registers the device with the backend, using
 * an ANDROID_ID the test fixes before the activity starts.
 */
package br.com.bellalio.oicolaborador.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Without Play services the served SDK gives no token, and the device is registered by its serial. */
    @Test
    public void homeRegistersTheDeviceAfterLogin() throws Exception {
        // The ID is set before the activity is built, and the test then expects this same value as
        // the serial in the stored registration.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = Session.logIn(backend, Session.ANA);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();

        assertTrue(Wait.until(() -> backend.requestLog().contains("POST /1/notification/register 200"), 10_000));
        List<String> devices = backend.devices(Session.ANA);
        // Exactly one registration is expected. The checks match substrings of its JSON text, so
        // they depend on the exact key and value spelling with no spaces around the colon.
        assertEquals(1, devices.size());
        assertTrue(devices.get(0), devices.get(0).contains("\"serial\":\"a1b2c3d4e5f60718\""));
        assertTrue(devices.get(0).contains("\"deviceOS\":\"ANDROID\""));
        // No token key may appear at all, not even with a null value.
        assertFalse(devices.get(0).contains("\"token\""));
    }
}
