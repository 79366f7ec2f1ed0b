/*
 * Turns each incoming Firebase message into a local notification that opens the SMS login screen.
 * The message is converted to an intent so that its data keys arrive as extras. The type key picks
 * the title, and two types also attach a news article or a newsletter for the screen to open. Each
 * notification also raises a stored counter.
 */
package br.com.bellalio.oicolaborador.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.NotificationUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private final static String PARAM_EDITORIA = "editoria";
    private final static String PARAM_URL = "url";
    private final static String PARAM_ID = "id";
    private final static String PARAM_TEXT = "alert";
    private final static String PARAM_TITLE = "title";
    private final static String PARAM_TYPE = "t";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // toIntent exposes the message data as intent extras, which showNotification reads.
        showNotification(remoteMessage.toIntent());
    }

    private void showNotification(Intent notificationIntent) {
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // This title is kept only when the message has no extras; otherwise getTitle replaces it
        // and falls back to its own fixed text.
        String title = getString(R.string.app_name);

        Intent activityIntent = new Intent(this, LoginSMSActivity.class);
        Bundle bundle = notificationIntent.getExtras();

        String text = null;

        if (bundle != null) {
            String notificationType = bundle.getString(PARAM_TYPE);
            text = bundle.getString(PARAM_TEXT);
            title = NotificationTypeKey.getTitle(notificationType);

            // Calling equals on the constant keeps a missing type from throwing, and because "F"
            // and "FR" are matched exactly, they never overlap.
            if (NotificationTypeKey.FIQUE_POR_DENTRO.abbreviation.equals(notificationType)) {
                String id = bundle.getString(PARAM_ID);
                String url = bundle.getString(PARAM_URL);
                String editoria = bundle.getString(PARAM_EDITORIA);
                NewsArticleVO newsArticleVO = new NewsArticleVO();
                // The id extra must hold a decimal integer, since it is parsed here.
                newsArticleVO.id = Integer.valueOf(id);
                newsArticleVO.type = NewsArticleVO.TYPES.NOTICIA.name();
                newsArticleVO.detailUrl = url;
                newsArticleVO.editoria = editoria;
                // These two extras tell the opened screen which article to show.
                activityIntent.putExtra("article", newsArticleVO);
                activityIntent.putExtra("openNews", true);

            } else if (NotificationTypeKey.FIQUE_POR_DENTRO_RADAR.abbreviation.equals(notificationType)) {
                String id = bundle.getString(PARAM_ID);
                String newsletterTitle = bundle.getString(PARAM_TITLE);
                NewsletterVO newsletterVO = new NewsletterVO();
                newsletterVO.id = Integer.valueOf(id);
                newsletterVO.title = newsletterTitle;
                activityIntent.putExtra("newsletter", newsletterVO);
                activityIntent.putExtra("openNewsletter", true);
            }
        }

        // The counter is read, incremented and saved, so a stored 3 becomes 4; it starts from 0
        // when nothing was saved.
        int currentNotificationCount = PreferencesSafeUtils.getIntPreference(this, R.string.pref_notification_count, 0);
        PreferencesSafeUtils.savePreference(this, R.string.pref_notification_count, ++currentNotificationCount);

        // Every notification carries this action-screen extra, whatever its type.
        activityIntent.putExtra("actionScreen", "NOTIFITACIONSCREEN");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one pending intent
        // whose extras are replaced each time, so an earlier notification opens with the latest
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                requestCode,
                activityIntent,
                flags);

        NotificationUtils.openNotification(this, title, text, pendingIntent);
    }

    /**
     * Maps the short type codes sent in messages to notification titles.
     */
    private enum NotificationTypeKey {
        EU_APONTO("A", "Eu Aponto"),
        EU_TO_DE_OLHO("O", "Eu Tô de Olho"),
        EU_INDICO("I", "Eu Indico"),
        EU_RESOLVO("R", "Eu Resolvo"),
        COMUNIC_OI("C", "Comunicado Oi"),
        FIQUE_POR_DENTRO("F", "Fique por dentro"),
        FIQUE_POR_DENTRO_RADAR("FR", "Radar");

        private String abbreviation;
        private String title;

        NotificationTypeKey(String abbreviation, String title) {
            this.abbreviation = abbreviation;
            this.title = title;
        }

        /**
         * Searches all constants in order; a null or unknown code gets the fixed fallback title.
         */
        public static String getTitle(String abbreviation) {
            for (NotificationTypeKey key : NotificationTypeKey.values()) {
                if (key.abbreviation.equals(abbreviation)) {
                    return key.title;
                }
            }

            return "Oi Colaborador";
        }
    }
}
