package br.com.bellalio.oicolaborador.ui.mvp.login.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.input.LoginSmsInputActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait.LoginSmsWaitActivity;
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

        Intent waitIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginSmsWaitActivity wait = Robolectric.buildActivity(LoginSmsWaitActivity.class, waitIntent).setup().get();
        assertTrue(Wait.until(() -> backend.lastCode(Session.ANA) != null, 10_000));

        wait.findViewById(R.id.fragSignInSms_btManualCode).performClick();
        Intent inputIntent = shadowOf(wait).getNextStartedActivityForResult().intent;
        LoginSmsInputActivity input = Robolectric.buildActivity(LoginSmsInputActivity.class, inputIntent).setup().get();
        ((EditText) input.findViewById(R.id.fragSignInCode_editCode)).setText(backend.lastCode(Session.ANA));
        input.findViewById(R.id.fragSignInCode_buttonConfirm).performClick();
        assertTrue(input.isFinishing());

        shadowOf(wait).receiveResult(inputIntent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(wait.isFinishing());
        shadowOf(login).receiveResult(waitIntent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());

        Intent home = Wait.startedActivity(HomeActivity.class, 10_000);
        assertNotNull(home);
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
}
