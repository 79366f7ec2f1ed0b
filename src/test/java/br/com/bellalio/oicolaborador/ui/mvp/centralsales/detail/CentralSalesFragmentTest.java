/*
 * Robolectric tests of the sales-centre screen. It is opened from Ana's home through its menu
 * option, and its WebView's loaded URL and link handling are checked. openSalesCentre returns
 * whichever fragment holds the frame once it is a CentralSalesFragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CentralSalesFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Ana's home with the sales centre opened from its menu item; returns the fragment shown. */
    private Fragment openSalesCentre() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CENTRAL_VENDAS);
        home.changeFragment(item);
        // A one-element array lets the wait lambda hand back the fragment it found.
        Fragment[] shown = new Fragment[1];
        assertTrue(Wait.until(() -> (shown[0] = home.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                instanceof CentralSalesFragment, 2_000));
        return shown[0];
    }

    @Test
    public void salesCentreLoadsTheTelevendasPage() throws Exception {
        Fragment shown = openSalesCentre();

        String url = shadowOf((WebView) shown.getView().findViewById(R.id.serviceDetailWebView)).getLastLoadedUrl();
        // The page URL is the URL_END_POINT string plus "1/televendas", so the endpoint string has
        // to end with a slash.
        assertEquals(shown.getString(R.string.URL_END_POINT) + "1/televendas", url);
        // The URL is fetched over HTTP from the running backend, so the page's content is checked
        // as well as its address.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<h1>Central de Vendas</h1>"));
            assertTrue(page.contains("0800 000 1010"));
        }
    }

    @Test
    public void aLinkNoInstalledAppOpensIsIgnored() throws Exception {
        Fragment shown = openSalesCentre();
        WebView page = shown.getView().findViewById(R.id.serviceDetailWebView);
        // With checkActivities on, started intents must resolve to an installed activity, and
        // nothing here handles the whatsapp scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client must return true for a link no app can open, so the WebView does not try to
        // load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "whatsapp://send?phone=5508000001010"));
    }
}
