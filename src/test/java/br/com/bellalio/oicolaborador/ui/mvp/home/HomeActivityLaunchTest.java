/*
 * Checks that home reaches the right content when the app is entered from outside. A deep link
 * goes through splash and then the SMS login screen, while notification pushes go through the
 * login screen only. setUp stores Ana's login against a fresh stub backend. homeFrom builds the
 * login activity with the incoming intent, waits for it to start home and builds home from that
 * intent. push turns broadcast extras into the notification's content intent through
 * NotificationReceiver, and article waits for the news detail fragment before reading its web
 * view.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import br.com.bellalio.oicolaborador.notification.NotificationReceiver;
import br.com.bellalio.oicolaborador.ui.activity.SplashActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsNewsletterFragment;
import stub.backend.Backend;

/** Home opened from a deep link or a push, through splash and/or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityLaunchTest {

    /**
     * Serves as the receiver's context and the source of the package manager and notification
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        // The stored login lets the login screen move on to home without any input from the test.
        Session.storeLogin(backend, Session.ANA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HomeActivity homeFrom(Intent login) throws Exception {
        Robolectric.buildActivity(LoginSMSActivity.class, login).setup();
        // Null here means login did not start home within ten seconds.
        Intent intent = Wait.startedActivity(HomeActivity.class, 10_000);
        assertNotNull(intent);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The intent the notification of this push opens. */
    private Intent push(String type, String id, String title, String url) {
        // The extras carry the push fields: type, id, title and url, plus the title again as the
        // alert text.
        Intent broadcast = new Intent().putExtra("t", type).putExtra("id", id).putExtra("title", title)
                .putExtra("url", url).putExtra("alert", title);
        new NotificationReceiver().onReceive(app, broadcast);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The first posted notification's content PendingIntent is unwrapped to the Intent it
        // would fire, so the test can launch home with it directly.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private static WebView article(HomeActivity home) throws Exception {
        // A one-element array lets the lambda store the fragment it found.
        Fragment[] detail = new Fragment[1];
        assertTrue(Wait.until(() -> (detail[0] = home.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                instanceof NewsDetailFragment, 10_000));
        return detail[0].getView().findViewById(R.id.newsDetailWebView);
    }

    @Test
    public void aDeepLinkOpensItsArticleThroughSplashAndLogin() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("oicolaborador://noticia/7"));
        // The link must resolve to splash through the manifest, so the test starts from the same
        // activity a real click would.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, view).setup();
        // Splash moves on to login within six seconds, and the link survives the hop since article
        // 7 opens at the end.
        Intent login = Wait.startedActivity(LoginSMSActivity.class, 6_000);
        HomeActivity home = homeFrom(login);
        // The id 7 from the link shows up in the path of the loaded page.
        assertTrue(shadowOf(article(home)).getLastLoadedUrl().endsWith("/pages/news/7.html"));
        assertTrue(backend.requestLog().contains("POST /1/fique-por-dentro/articles/deeplink 200"));
    }

    @Test
    public void aNewsPushOpensItsArticle() throws Exception {
        String url = "http://127.0.0.1:8089/pages/news/5.html";
        // Type F with id 5 is a news push, and its url is loaded exactly as given.
        HomeActivity home = homeFrom(push("F", "5", "Cobertura 5G", url));
        assertEquals(url, shadowOf(article(home)).getLastLoadedUrl());
    }

    @Test
    public void aNewsletterPushOpensTheListAndThatIssuesArticles() throws Exception {
        // Type FR with no url opens a newsletter issue instead of a single article.
        HomeActivity home = homeFrom(push("FR", "2", "Radar de maio", null));
        assertTrue(Wait.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof NewsNewsletterFragment, 10_000));
        RecyclerView articles = home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.fragmentNews_list);
        assertTrue(Wait.until(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2, 10_000));
        // An opaque background keeps the newsletter list from showing through the issue.
        assertEquals("the issue covers the list beneath", PixelFormat.OPAQUE,
                home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().getBackground().getOpacity());

        // Back leaves the issue and returns to the newsletter list, which then loads three issues.
        home.onBackPressed();
        ListView newsletters = home.findViewById(R.id.fragmentNewsletter_list);
        assertTrue(Wait.until(() -> newsletters.getAdapter() != null && newsletters.getAdapter().getCount() == 3, 10_000));
    }
}
