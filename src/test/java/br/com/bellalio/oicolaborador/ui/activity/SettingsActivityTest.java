/*
 * Tests SettingsActivity, opened from home's overflow menu after a login against the stub backend,
 * for two test users whose stored settings differ. Leaving the screen by pausing it must make the
 * activity finish itself and send exactly one PUT of the choices. A later home load then writes
 * the server's values back over the local boolean preferences. The tests spoil those preferences
 * first, so the restore can be seen.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in, opens the settings from home's overflow menu. */
    private ActivityController<SettingsActivity> openSettings(String msisdn) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, msisdn)).setup().get();
        // Clicking the overflow item starts settings, and the intent is read straight off home's
        // start queue.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static CheckBox check(SettingsActivity settings, int id) {
        return settings.findViewById(id);
    }

    private void leave(ActivityController<SettingsActivity> controller) throws Exception {
        // Earlier successful PUTs are counted first so the check is relative. For example, 0
        // before the pause must become exactly 1 after it, not 0 and not 2.
        int sent = (int) backend.requestLog().stream().filter(l -> l.equals("PUT /1/notification 200")).count();
        // Pausing alone is the trigger: no button is pressed, yet the activity is expected to send
        // and finish.
        controller.pause();
        assertTrue(Wait.until(() -> controller.get().isFinishing(), 10_000));
        assertEquals(sent + 1, backend.requestLog().stream().filter(l -> l.equals("PUT /1/notification 200")).count());
    }

    private boolean pref(int key) {
        // A preference that was never stored reads as false.
        return PreferencesSafeUtils.getBooleanPreference(app, key, false);
    }

    @Test
    public void theStoredChoicesAreShownSentAndGivenBackByHome() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings(Session.BRUNO);
        SettingsActivity settings = controller.get();
        assertTrue(check(settings, R.id.settings_check_comunicacao_oi).isChecked());
        assertTrue(check(settings, R.id.settings_check_indico).isChecked());
        assertFalse(check(settings, R.id.settings_check_resolvo).isChecked());
        // Bruno does not clock in by the app: that menu is disabled, and so is its row.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_layout_aponto).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_layout_indico).getVisibility());

        // Two boxes are flipped before leaving so the sent choices differ from the stored ones.
        check(settings, R.id.settings_check_indico).setChecked(false);
        check(settings, R.id.settings_check_resolvo).setChecked(true);
        leave(controller);

        // Local copies spoiled: the next home load restores them from the server.
        PreferencesSafeUtils.savePreference(app, R.string.pref_note_eu_indico, true);
        PreferencesSafeUtils.savePreference(app, R.string.pref_note_eu_resolvo, false);
        // This home load restores indico off and resolvo on as sent, and leaves comunicacao on.
        Session.logIn(backend, Session.BRUNO);
        assertFalse(pref(R.string.pref_note_eu_indico));
        assertTrue(pref(R.string.pref_note_eu_resolvo));
        assertTrue(pref(R.string.pref_note_comunicacao_oi));
    }

    @Test
    public void theMasterSwitchClearsEverySectionAndServicesIsSentAlone() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings(Session.ANA);
        SettingsActivity settings = controller.get();
        CheckBox all = check(settings, R.id.settings_check_all_notifications);
        // For this user, every section starts enabled, so the master box starts checked.
        assertTrue(all.isChecked());

        // Unchecking the master must clear each section listed below.
        all.setChecked(false);
        for (int id : new int[] {R.id.settings_check_comunicacao_oi, R.id.settings_check_indico, R.id.settings_check_aponto,
                R.id.settings_check_deolho, R.id.settings_check_resolvo}) {
            assertFalse(check(settings, id).isChecked());
        }
        // A section turns the master back on without turning the others on.
        check(settings, R.id.settings_check_servicos).setChecked(true);
        assertTrue(all.isChecked());
        assertFalse(check(settings, R.id.settings_check_comunicacao_oi).isChecked());
        // Leaving now sends a set where only services is on.
        leave(controller);
        assertTrue(pref(R.string.pref_note_servicos));

        // Only services enabled on the server: even the default-on types come back off.
        PreferencesSafeUtils.savePreference(app, R.string.pref_note_comunicacao_oi, true);
        PreferencesSafeUtils.savePreference(app, R.string.pref_note_servicos, false);
        // The home load brings back services on and every other type checked off, including those
        // normally on by default.
        Session.logIn(backend, Session.ANA);
        assertFalse(pref(R.string.pref_note_comunicacao_oi));
        assertFalse(pref(R.string.pref_note_eu_resolvo));
        assertTrue(pref(R.string.pref_note_servicos));
    }
}
