/*
 * Feeds push payloads straight to a Robolectric-built FirebaseNotificationService, then inspects
 * the notification posted under id 0 and the intent saved in its content PendingIntent. The tap
 * intent targets the login activity. Following it therefore means building login, then building
 * home from the intent login starts, with a stub backend supplying the session. The second test
 * steps through several push types, keyed by "t", and checks their extras, titles and the
 * notification-count preference. It ends by sending the raw receive broadcast to reach the
 * receiver path as well.
 */
package br.com.bellalio.oicolaborador.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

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
import br.com.bellalio.oicolaborador.ui.activity.NotificationActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailFragment;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationServiceTest {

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

    /** The data of a push as FCM hands it to the service (data keys beside google.* keys). */
    private static Bundle push(String... keyValues) {
        Bundle data = new Bundle();
        data.putString("google.message_id", "m-1");
        data.putString("from", "123");
        // keyValues alternates key and value. An odd count would read past the array end at
        // keyValues[i + 1] and throw.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return data;
    }

    private void deliver(Bundle data) {
        // Robolectric's FLAG_UPDATE_CURRENT adds to the old extras where Android replaces them.
        Notification previous = posted();
        // Cancelling the old PendingIntent makes the next one start from empty extras, so
        // tapIntent sees only the latest push's data.
        if (previous != null) previous.contentIntent.cancel();
        // create() runs the service's onCreate, and onMessageReceived is then called directly,
        // without any real delivery.
        Robolectric.buildService(FirebaseNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    private Notification posted() {
        // Every push here is read back under id 0, so each new notification replaces the one
        // before it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private Intent tapIntent() {
        return shadowOf(posted().contentIntent).getSavedIntent();
    }

    @Test
    public void aNewsPushOpensItsArticleThroughTheResumedSession() throws Exception {
        Session.storeLogin(backend, Session.ANA);
        deliver(push("t", "F", "alert", "Indique Fibra e ganhe", "id", "2", "editoria", "Campanhas",
                "url", "http://127.0.0.1:8089/pages/news/2.html"));

        Notification n = posted();
        // For type F the title is a fixed text, while the alert becomes the body.
        assertEquals("Fique por dentro", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Indique Fibra e ganhe", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_general_channel_id), n.getChannelId());

        // Sending the content intent starts the activity saved in it, which the next line waits
        // for.
        n.contentIntent.send();
        Intent login = Wait.startedActivity(LoginSMSActivity.class, 1_000);
        assertNotNull(login);
        // Building login with the tap intent lets the stored session resume and start home,
        // carrying the article along.
        Robolectric.buildActivity(LoginSMSActivity.class, login).setup();
        Intent homeIntent = Wait.startedActivity(HomeActivity.class, 10_000);
        assertNotNull(homeIntent);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // A supplier that never succeeds turns until into a plain pause. It runs about 16 idles of
        // the main looper over 300 ms of real time, so background loads can post back.
        Wait.until(() -> false, 300);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof NewsDetailFragment);
        NewsArticleVO article = (NewsArticleVO) shown.getArguments().getSerializable("article");
        assertEquals(2, (int) article.id);
    }

    @Test
    public void pushDataBecomesExtrasByTypeAndEachPushRaisesTheBadge() throws Exception {
        // The count starts at 4. Each of the three pushes below adds one, giving the 7 checked
        // later.
        PreferencesSafeUtils.savePreference(app, R.string.pref_notification_count, 4);

        deliver(push("t", "F", "alert", "a", "id", "7", "editoria", "Eventos", "url", "http://x/7"));
        Intent tap = tapIntent();
        NewsArticleVO article = (NewsArticleVO) tap.getSerializableExtra("article");
        assertEquals(7, (int) article.id);
        // The service sets the type NOTICIA itself, because the payload has no type key.
        assertEquals("NOTICIA", article.type);
        assertEquals("http://x/7", article.detailUrl);
        assertEquals("Eventos", article.editoria);
        assertTrue(tap.getBooleanExtra("openNews", false));
        assertEquals("NOTIFITACIONSCREEN", tap.getStringExtra("actionScreen"));
        assertEquals(LoginSMSActivity.class.getName(), tap.getComponent().getClassName());

        // Type FR builds a newsletter from id and title and uses its own notification title.
        deliver(push("t", "FR", "alert", "b", "id", "3", "title", "Radar de abril"));
        tap = tapIntent();
        NewsletterVO newsletter = (NewsletterVO) tap.getSerializableExtra("newsletter");
        assertEquals(3, newsletter.id);
        assertEquals("Radar de abril", newsletter.title);
        assertTrue(tap.getBooleanExtra("openNewsletter", false));
        assertEquals("Radar", posted().extras.getString(NotificationCompat.EXTRA_TITLE));

        // Type R carries no content to open, so none of the content extras may be present.
        deliver(push("t", "R", "alert", "c", "id", "9"));
        tap = tapIntent();
        assertFalse(tap.hasExtra("article") || tap.hasExtra("newsletter") || tap.hasExtra("openNews"));
        assertEquals("Eu Resolvo", posted().extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(7, PreferencesSafeUtils.getIntPreference(app, R.string.pref_notification_count, 0));
        // Without content to open, home opens the notification list; the home load set the server's count (2).
        Session.storeLogin(backend, Session.ANA);
        // The R push's tap intent goes through login, and home is then built from the intent login
        // starts.
        Robolectric.buildActivity(LoginSMSActivity.class, tap).setup();
        Robolectric.buildActivity(HomeActivity.class, Wait.startedActivity(HomeActivity.class, 10_000)).setup();
        assertNotNull(Wait.startedActivity(NotificationActivity.class, 1_000));

        // The push service's own broadcast reaches NotificationReceiver, which does the same.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtras(push("t", "X", "alert", "d")));
        // This short 100 ms pause lets the receiver's work post the notification.
        Wait.until(() -> false, 100);
        assertEquals("Oi Colaborador", posted().extras.getString(NotificationCompat.EXTRA_TITLE));

        // Home's load set the count to the server's 2, and the broadcast push added one, giving 3.
        assertEquals(3, PreferencesSafeUtils.getIntPreference(app, R.string.pref_notification_count, 0));
    }
}
