/*
 * Drives the app's HTTP authentication handling against a stub backend that is started before each
 * test and stopped after it. Each case stores a login, launches the login activity so home's load
 * is sent, and then reads the backend's request log. One test covers a 409 answered by a token
 * refresh and a replay of the call. The other covers an unrecognised access token and a rejected
 * refresh, both of which must end in the expired-session dialog and a return to login with the
 * session cleared.
 */
package br.com.bellalio.oicolaborador.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.AccessTokenVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServiceAuthInterceptorTest {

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
    public void anExpiredTokenIsRefreshedAndTheCallReplayed() throws Exception {
        Session.storeLogin(backend, Session.ANA);
        // This is captured before expiry so the test can prove a different token was stored after
        // the refresh.
        String old = ServiceSession.INSTANCE.getAccessToken();
        backend.expireAccessTokens();

        // With a stored login, the login screen goes on to home, whose load is the call under
        // test. Wait.startedActivity skips any earlier starts until HomeActivity appears.
        Robolectric.buildActivity(LoginSMSActivity.class).setup();
        assertNotNull(Wait.startedActivity(HomeActivity.class, 10_000));
        // The order shows one failure, one refresh and one replay, with no second refresh.
        assertEquals(List.of("GET /1/home 409", "GET /auth 200", "GET /1/home 200"), backend.requestLog());
        assertNotEquals(old, ServiceSession.INSTANCE.getAccessToken());
    }

    @Test
    public void anUnknownTokenOrAFailedRefreshShowsTheExpiredDialogAndReturnsToLogin() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String[] tokens = backend.issueTokens(Session.ANA);
        backend.expireAccessTokens();
        // The first pass pairs an unknown access token with the real refresh token. The second
        // pairs the real but expired access token with an unknown refresh token.
        for (String[] stored : new String[][] {{"unknown", tokens[1]}, {tokens[0], "unknown"}}) {
            // The reset keeps a dialog from the previous pass from being taken as this pass's.
            ShadowAlertDialog.reset();
            Session.storeLogin(backend, Session.ANA);
            ServiceSession.set(new AccessTokenVO(stored[0], "Bearer", 3600, stored[1]));
            Robolectric.buildActivity(LoginSMSActivity.class).setup();
            // A ProgressDialog can be the latest dialog while the request runs, so the wait polls
            // until a different dialog, the error one, shows.
            assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10_000));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c.getString(R.string.sdb_error_token_expired_title), shadowOf(dialog).getTitle().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull(Wait.startedActivity(LoginSMSActivity.class, 1000));
            assertEquals("", PreferencesSafeUtils.getStringPreference(c, R.string.pref_msisdn, null));
            assertNull(ServiceSession.INSTANCE.getAccessToken());
        }
        // The log covers both passes. The first pass gets 401 on home and makes no refresh
        // attempt; the second gets 409, then a failed refresh.
        assertEquals(List.of("GET /1/home 401", "GET /1/home 409", "GET /auth 401"), backend.requestLog());
    }
}
