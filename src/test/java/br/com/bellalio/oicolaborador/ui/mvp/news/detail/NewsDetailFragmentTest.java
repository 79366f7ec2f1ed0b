/*
 * Covers the news screens. setUp logs in, switches HomeActivity to the FIQUE_POR_DENTRO option and
 * waits for the news RecyclerView to fill. The tests then work through the detail WebView without
 * clicking rendered links. link fetches the loaded page over HTTP to find an href ending in a
 * given fragment, and follow passes a URL straight to the WebViewClient's
 * shouldOverrideUrlLoading, whose return value says whether the app took it over. current reads
 * frame_container each time because navigation replaces the fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.activity.NotificationActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsTagFragment;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.NotificationVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);
        home.changeFragment(item);
        // The list fills asynchronously after changeFragment, so no test starts before at least
        // one row is bound.
        assertTrue(Wait.until(() -> list().getChildCount() > 0, 10_000));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private RecyclerView list() {
        return home.findViewById(R.id.fragmentNews_list);
    }

    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens article 1 (tags sede, rio). */
    private WebView openFirst() throws Exception {
        // The click target is the row's main_layout, and the first row holds article 1.
        list().getChildAt(0).findViewById(R.id.main_layout).performClick();
        assertTrue(Wait.until(() -> current() instanceof NewsDetailFragment, 5_000));
        WebView web = current().getView().findViewById(R.id.newsDetailWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/news/1.html"));
        return web;
    }

    private static String link(WebView web, String fragment) throws Exception {
        String html;
        // The page is fetched again from the URL the WebView last loaded, because Robolectric's
        // WebView does not render or expose its HTML.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The fragment goes into the pattern unescaped, so callers pass plain names. For example
        // "rio" matches href="...#rio" and group 1 is the whole link.
        Matcher m = Pattern.compile("href=\"([^\"]*#" + fragment + ")\"").matcher(html);
        assertTrue(fragment, m.find());
        return m.group(1);
    }

    private static boolean follow(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void readAnArticleAndFollowItsTag() throws Exception {
        WebView web = openFirst();
        // A tag link is handled by the app and replaces the detail with a tag list holding exactly
        // one article.
        assertTrue(follow(web, link(web, "rio")));
        assertTrue(Wait.until(() -> current() instanceof NewsTagFragment && list() != null && list().getChildCount() == 1, 10_000));
        assertEquals("rio", ((TextView) home.findViewById(R.id.fragment_news_text_tag)).getText().toString());

        // Removing the tag brings back the unfiltered list with its full 25 items.
        home.findViewById(R.id.fragment_news_delete_tag).performClick();
        assertTrue(Wait.until(() -> current() instanceof NewsFragment && list() != null && list().getAdapter() != null
                && list().getAdapter().getItemCount() == 25, 10_000));
    }

    @Test
    public void aNotificationOpensTheArticleInItsOwnScreen() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_notifications);
        // The notifications menu starts NotificationActivity for a result, and the test builds it
        // from that intent.
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = notifications.findViewById(R.id.notification_list);
        assertTrue(Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10_000));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // performItemClick is given a null view and the row index. The row whose text matches
            // starts NewsDetailActivity, expected to load article 2.
            if (((NotificationVO) rows.getAdapter().getItem(i)).getText().contains("Indique Fibra")) rows.performItemClick(null, i, i);
        }
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(notifications).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.newsDetailWebView)).getLastLoadedUrl().endsWith("/pages/news/2.html"));
    }

    @Test
    public void theArticleScreenWithoutAnArticleOpensUnblocked() throws Exception {
        // An intent with no article extras must not leave a dialog blocking the screen. The check
        // reads the latest dialog and requires it not to be showing.
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent(home, NewsDetailActivity.class)).setup();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateAnArticleAndTheListShowsTheNewAverage() throws Exception {
        // Article 1 lists a 4.5 average. After a one-star rating the toast must report 3.3, and
        // the list must show 3.3 after going back.
        assertEquals(4.5f, ((RatingBar) list().getChildAt(0).findViewById(R.id.lstItemNews_rate)).getRating(), 0.01);
        WebView web = openFirst();
        // The star_1 link is taken over by the app and opens the rating dialog preset to one star.
        assertTrue(follow(web, link(web, "star_1")));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, ((RatingBar) dialog.findViewById(R.id.dialog_rate_rtb_rate)).getProgress());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 10_000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("3.3"));

        home.onBackPressed();
        assertTrue(Wait.until(() -> current() instanceof NewsFragment, 5_000));
        assertEquals(3.3f, ((RatingBar) list().getChildAt(0).findViewById(R.id.lstItemNews_rate)).getRating(), 0.01);
    }

    @Test
    public void otherLinksOpenOutsideOrInPlace() throws Exception {
        WebView web = openFirst();
        // External links are taken over and started as an activity on the application with the
        // same URL, fragment included.
        for (String outside : new String[] {"https://vimeo.com/1#t=10", "https://example.com/a"}) {
            assertTrue(follow(web, outside));
            assertEquals(outside, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // A page on the backend host with webview=1 loads inside the same WebView. Appending
        // #star_x is not taken over, and the detail screen stays in place.
        String inPlace = "http://127.0.0.1:8089/pages/news/2.html?webview=1";
        assertTrue(follow(web, inPlace));
        assertEquals(inPlace, shadowOf(web).getLastLoadedUrl());
        assertFalse(follow(web, inPlace + "#star_x"));
        assertTrue(current() instanceof NewsDetailFragment);
    }
}
