package br.com.bellalio.oicolaborador;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import java.io.UncheckedIOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.AccessTokenVO;
import br.com.bellalio.oicolaborador.vo.Msisdn;
import stub.backend.Backend;

/** Test helper: the replacement backend at URL_END_POINT, and a session as a finished SMS login leaves it. */
public final class Session {

    /** Ana, in the backend's seed: RJ, sees BI, clocks in by app. */
    public static final String ANA = "5521987654321";
    /** Bruno, in the backend's seed: SP, on vacation, no BI. */
    public static final String BRUNO = "5511912345678";

    private Session() {
    }

    /** Waits while another run on this machine holds the port (up to 10 minutes). */
    public static Backend startBackend() throws InterruptedException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.URL_END_POINT)).getPort();
        for (int tries = 0; ; tries++) {
            try {
                return Backend.start(port);
            } catch (UncheckedIOException busy) {
                if (tries >= 3000) throw busy;
                Thread.sleep(200);
            }
        }
    }

    /** Stores the tokens and number that a finished SMS login stores, without the SMS screens. */
    public static void storeLogin(Backend backend, String msisdn) {
        String[] tokens = backend.issueTokens(msisdn);
        ProfileUtils.setCurrentMsisdn(RuntimeEnvironment.getApplication(), new Msisdn(msisdn));
        ServiceSession.set(new AccessTokenVO(tokens[0], "Bearer", 3600, tokens[1]));
    }

    /**
     * The app's own resumed session: LoginSMSActivity with a stored token loads 1/home, stores the
     * settings and starts HomeActivity; returns the intent it starts HomeActivity with.
     */
    public static Intent logIn(Backend backend, String msisdn) throws InterruptedException {
        storeLogin(backend, msisdn);
        Robolectric.buildActivity(LoginSMSActivity.class).setup();
        Intent home = Wait.startedActivity(HomeActivity.class, 10_000);
        assertNotNull("home was not started", home);
        return home;
    }
}
