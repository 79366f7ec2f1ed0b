/*
 * Exercises SMS login. LoginSMSActivity takes a phone number and starts LoginSmsWaitActivity for a
 * result. The wait screen either reads the code from an SMS Retriever broadcast or starts
 * LoginSmsInputActivity for manual entry. Robolectric does not chain started activities, so each
 * child is built from its start intent and its result is handed back by receiveResult. The backend
 * records the code it issued per user, read through lastCode, and HomeActivity is awaited with
 * Wait.startedActivity. The last two tests cover a stored session and the Msisdn parser on their
 * own.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mobicaresmsretreiver.receiver.SMSRetreiverBroadcastReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.input.LoginSmsInputActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait.LoginSmsWaitActivity;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.Msisdn;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginSMSActivityTest {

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
    public void logInWithTheSmsCodeOpensHome() throws Exception {
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        EditText number = login.findViewById(R.id.msisdn);
        number.setText("21987654321");
        login.findViewById(R.id.sign_in_send_token_button).performClick();

        // The send button starts the wait screen for a result. Its intent is taken from the shadow
        // so a real activity can be built from it.
        Intent waitIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginSmsWaitActivity wait = Robolectric.buildActivity(LoginSmsWaitActivity.class, waitIntent).setup().get();
        // The code is issued asynchronously, so the test waits until the backend holds one for the
        // user before reading it.
        assertTrue(Wait.until(() -> backend.lastCode(Session.ANA) != null, 10_000));

        wait.findViewById(R.id.fragSignInSms_btManualCode).performClick();
        Intent inputIntent = shadowOf(wait).getNextStartedActivityForResult().intent;
        LoginSmsInputActivity input = Robolectric.buildActivity(LoginSmsInputActivity.class, inputIntent).setup().get();
        ((EditText) input.findViewById(R.id.fragSignInCode_editCode)).setText(backend.lastCode(Session.ANA));
        input.findViewById(R.id.fragSignInCode_buttonConfirm).performClick();
        assertTrue(input.isFinishing());

        // Results travel back in reverse order, input to wait and then wait to login. Each
        // receiveResult needs the same intent that started that child.
        shadowOf(wait).receiveResult(inputIntent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(wait.isFinishing());
        shadowOf(login).receiveResult(waitIntent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());

        // Login carries on asynchronously after the result arrives, so the start of HomeActivity
        // is polled for up to 10 s.
        Intent home = Wait.startedActivity(HomeActivity.class, 10_000);
        assertNotNull(home);
        // The userData extra carries the profile the backend returned for the user.
        UserProfileVO profile = (UserProfileVO) home.getSerializableExtra("userData");
        assertEquals("Ana Paula Souza", profile.name);
    }

    @Test
    public void anIncompleteNumberKeepsTheButtonDisabled() {
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.msisdn)).setText("219876543");
        assertFalse(login.findViewById(R.id.sign_in_send_token_button).isEnabled());
        ((EditText) login.findViewById(R.id.msisdn)).setText("21987654321");
        assertEquals("(21)987654321", ((EditText) login.findViewById(R.id.msisdn)).getText().toString());
        assertTrue(login.findViewById(R.id.sign_in_send_token_button).isEnabled());
    }

    @Test
    public void anSmsRetrievedBroadcastReadsTheCodeAutomatically() throws Exception {
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.msisdn)).setText("21987654321");
        login.findViewById(R.id.sign_in_send_token_button).performClick();
        Intent waitIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginSmsWaitActivity wait = Robolectric.buildActivity(LoginSmsWaitActivity.class, waitIntent).setup().get();
        assertTrue(Wait.until(() -> backend.lastCode(Session.ANA) != null, 10_000));
        // A condition that never holds turns Wait.until into a plain 200 ms pause.
        Wait.until(() -> false, 200);
        // Advances the main looper by 10 s so the wait screen's timer runs. Its text must then
        // read 21.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("21", ((TextView) wait.findViewById(R.id.fragSignInSms_textTime)).getText().toString());

        // Play services are absent here: register the receiver the wait screen binds once SmsRetriever has started.
        wait.registerReceiver(new SMSRetreiverBroadcastReceiver(wait, null), new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The code sits inside surrounding text and is followed by a second line, so the receiver
        // has to pick the code out of the message.
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Oi Colaborador: seu codigo e " + backend.lastCode(Session.ANA) + "\nFA+9qCX9VSu");
        wait.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
        // The return value is ignored. The next assertion fails anyway if the wait screen did not
        // finish with the code as its result.
        Wait.until(wait::isFinishing, 2000);
        assertEquals(backend.lastCode(Session.ANA), LoginSmsWaitActivity.getCode(shadowOf(wait).getResultIntent()));

        shadowOf(login).receiveResult(waitIntent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
        assertNotNull(Wait.startedActivity(HomeActivity.class, 10_000));
    }

    @Test
    public void aStoredSessionResumesWithoutACodeAndStoresTheSettings() throws Exception {
        // A stored session resumes without SMS: the only logged request is the home fetch.
        Session.logIn(backend, Session.ANA);
        assertEquals(List.of("GET /1/home 200"), backend.requestLog());
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("1001234", PreferencesSafeUtils.getStringPreference(c, R.string.pref_user_id, null));
        assertEquals("Ana Paula Souza", PreferencesSafeUtils.getStringPreference(c, R.string.pref_user_name, null));
        assertEquals("RJ", PreferencesSafeUtils.getStringPreference(c, R.string.pref_user_workplace, null));
        assertTrue(PreferencesSafeUtils.getBooleanPreference(c, R.string.pref_can_visualize_bi, false));
        assertTrue(PreferencesSafeUtils.getStringPreference(c, R.string.pref_app_list, "").contains("com.example.minhaconta"));
        assertFalse(Util.getEquipTypeVOs(PreferencesSafeUtils.getStringPreference(c, R.string.pref_external_exquips_info, null)).isEmpty());
        // Every listed text key must hold a non-empty value after the home fetch. The key's own
        // string is used as the failure message.
        for (int key : new int[] {R.string.about, R.string.terms, R.string.pref_faq_info, R.string.pref_card,
                R.string.pref_contact_us_type_list, R.string.pref_service_list}) {
            assertFalse(c.getString(key), TextUtils.isEmpty(PreferencesSafeUtils.getStringPreference(c, key, null)));
        }
    }

    /** A number stored without an area code, as Msisdn writes it, reads back with all its digits. */
    @Test
    public void aLocalNumberWithoutAreaCodeKeepsAllItsDigits() {
        // A number without area code keeps all its digits with an empty area code and 55 as the
        // first field. Only the dash is dropped, for both nine- and eight-digit numbers.
        assertEquals(new Msisdn("55", "", "987654321"), new Msisdn("98765-4321"));
        assertEquals(new Msisdn("55", "", "32104567"), new Msisdn("3210-4567"));
    }
}
