/*
 * Drives the minimum-version check against a stub backend that each test starts in setUp and stops
 * in tearDown. The test logs in while the server's minimum still allows the app, raises it, opens
 * the SMS login screen and expects it to start VersionBlockActivity. The block screen is then
 * built from that intent, its texts are compared with the server's, and its update button must
 * open the update page in a VIEW intent and close the screen.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VersionBlockActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(VersionBlockActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aVersionBelowTheMinimumOpensTheBlockScreenWithTheServersTexts() throws Exception {
        // The minimum is raised to 2.19.1 only after logIn, so only the later check made by the
        // login screen sees the app as outdated.
        backend.setMinimumVersion("2.19.0");
        Session.logIn(backend, Session.ANA);
        backend.setMinimumVersion("2.19.1");
        Robolectric.buildActivity(LoginSMSActivity.class).setup();
        Intent block = Wait.startedActivity(VersionBlockActivity.class, 10_000);
        assertNotNull(block);

        // Robolectric only records the started intent and never launches it, so the block screen
        // is built here from that intent.
        VersionBlockActivity screen = Robolectric.buildActivity(VersionBlockActivity.class, block).setup().get();
        assertEquals("Atualização necessária", text(screen, R.id.block_title));
        assertTrue(text(screen, R.id.block_message).endsWith("Versão mínima: 2.19.1."));
        assertEquals("Atualizar", text(screen, R.id.btn_update));
        screen.findViewById(R.id.btn_update).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1:8089/pages/update.html", update.getDataString());
        assertTrue(screen.isFinishing());
    }
}
