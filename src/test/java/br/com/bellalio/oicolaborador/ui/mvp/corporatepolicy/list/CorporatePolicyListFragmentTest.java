/*
 * Robolectric test of the corporate policy list. The list is placed into Ana's home, and its first
 * policy opens in the news detail screen. Reading is confirmed from a link inside the page, which
 * leads to a confirm dialog and then a thank-you toast.
 */
package br.com.bellalio.oicolaborador.ui.mvp.corporatepolicy.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailFragment;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CorporatePolicyListFragmentTest {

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
    public void listThePoliciesAndConfirmReadingOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        // The policy list is set as home content directly rather than reached through the menu.
        home.changeContentHome(CorporatePolicyListFragment.newInstance());
        RecyclerView[] list = new RecyclerView[1];
        // The list is filled asynchronously, so the wait holds until both policies are laid out.
        // The array hands the RecyclerView out of the lambda.
        assertTrue(Wait.until(() -> (list[0] = home.findViewById(R.id.fragmentNews_list)) != null && list[0].getChildCount() == 2, 10_000));
        View first = list[0].getChildAt(0);
        assertEquals("Política de Segurança da Informação", ((TextView) first.findViewById(R.id.lstItemNews_title)).getText().toString());
        // Policies do not show the rating view that the news rows use.
        assertEquals(View.GONE, first.findViewById(R.id.lstItemNews_rate).getVisibility());

        first.performClick();
        Fragment[] detail = new Fragment[1];
        assertTrue(Wait.until(() -> (detail[0] = home.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                instanceof NewsDetailFragment, 5_000));
        // The toolbar switches to the corporate policy title, although the detail fragment is the
        // news one.
        assertEquals(home.getString(R.string.corporate_policy_detail_toolbar_title), home.getSupportActionBar().getTitle().toString());
        // The detail view's background must be opaque, or the list underneath would show through.
        assertEquals("the article covers the list beneath", PixelFormat.OPAQUE, detail[0].getView().getBackground().getOpacity());
        WebView web = detail[0].getView().findViewById(R.id.newsDetailWebView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/pages/news/102.html"));
        // The confirm-reading anchor on the loaded page is intercepted rather than loaded, and it
        // opens a dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "#confirmar_leitura_politicas_corporativas"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation goes through a server request, so the test polls up to 10 s for the
        // toast that follows it.
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 10_000));
        // The toast quotes the policy title that was confirmed.
        assertEquals("Obrigado! Sua leitura de \"Política de Segurança da Informação\" foi confirmada.", ShadowToast.getTextOfLatestToast());
    }
}
