/*
 * Checks, under Robolectric, that a splash screen launched by a VIEW intent carrying a deep link
 * first shows a layout whose first text is the app name. It then expects the splash to start the
 * SMS login screen with the link forwarded as extras, and to finish itself. Both steps are awaited
 * in real time through Wait rather than by advancing the looper.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsItsLayoutThenOpensLoginWithTheDeepLink() throws Exception {
        Uri link = Uri.parse("oicolaborador://noticia/7");
        Intent launch = new Intent(Intent.ACTION_VIEW, link, RuntimeEnvironment.getApplication(), SplashActivity.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The app-name label is found by position, as the first child of the first child of the
        // content frame, so reordering the splash layout breaks this lookup.
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());

        // The hand-off to login is awaited for up to 6000 ms rather than read right after setup.
        Intent next = Wait.nextStartedActivity(6000);
        assertNotNull(next);
        assertEquals(LoginSMSActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constants.FROM_DEEPLINK, false));
        assertEquals(link, next.getParcelableExtra(Constants.DEEPLINK_URL));
        assertTrue(Wait.until(splash::isFinishing, 2_000));
    }
}
