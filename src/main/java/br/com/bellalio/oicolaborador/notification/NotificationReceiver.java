/*
 * Builds a local notification from a broadcast whose extras carry a type code, text and optional
 * ids, following the same steps as the Firebase message service. The type code sets the title. "F"
 * attaches a news article and "FR" a newsletter, each for the SMS login screen to open on tap. A
 * stored notification counter is raised every time.
 */
package br.com.bellalio.oicolaborador.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.NotificationUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

public class NotificationReceiver extends BroadcastReceiver {

    private final static String PARAM_EDITORIA = "editoria";
    private final static String PARAM_URL = "url";
    private final static String PARAM_ID = "id";
    private final static String PARAM_TEXT = "alert";
    private final static String PARAM_TITLE = "title";
    private final static String PARAM_TYPE = "t";


    @Override
    public void onReceive(Context context, Intent notificationIntent) {
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // The app name is kept only when the broadcast has no extras, because getTitle always
        // returns some title.
        String title = context.getString(R.string.app_name);

        Intent activityIntent = new Intent(context, LoginSMSActivity.class);
        Bundle bundle = notificationIntent.getExtras();

        String text = null;

        if (bundle != null) {
            String notificationType = bundle.getString(PARAM_TYPE);
            // The text stays null when the alert extra is missing.
            text = bundle.getString(PARAM_TEXT);
            title = NotificationTypeKey.getTitle(notificationType);

            // Calling equals on the constant keeps a null type from throwing.
            if (NotificationTypeKey.FIQUE_POR_DENTRO.abbreviation.equals(notificationType)) {
                String id = bundle.getString(PARAM_ID);
                String url = bundle.getString(PARAM_URL);
                String editoria = bundle.getString(PARAM_EDITORIA);
                NewsArticleVO newsArticleVO = new NewsArticleVO();
                // Here too the id extra is parsed as a decimal integer.
                newsArticleVO.id = Integer.valueOf(id);
                newsArticleVO.type = NewsArticleVO.TYPES.NOTICIA.name();
                newsArticleVO.detailUrl = url;
                newsArticleVO.editoria = editoria;
                activityIntent.putExtra("article", newsArticleVO);
                activityIntent.putExtra("openNews", true);

            } else if (NotificationTypeKey.FIQUE_POR_DENTRO_RADAR.abbreviation.equals(notificationType)) {
                String id = bundle.getString(PARAM_ID);
                String newsletterTitle = bundle.getString(PARAM_TITLE);
                NewsletterVO newsletterVO = new NewsletterVO();
                newsletterVO.id = Integer.valueOf(id);
                newsletterVO.title = newsletterTitle;
                activityIntent.putExtra("newsletter", newsletterVO);
                // The boolean flag next to the newsletter tells the opened screen which path to
                // take.
                activityIntent.putExtra("openNewsletter", true);
            }
        }

        // Read, increment, save: a count that is 0 or was never saved becomes 1.
        int currentNotificationCount = PreferencesSafeUtils.getIntPreference(context, R.string.pref_notification_count, 0);
        PreferencesSafeUtils.savePreference(context, R.string.pref_notification_count, ++currentNotificationCount);

        activityIntent.putExtra("actionScreen", "NOTIFITACIONSCREEN");

        // FLAG_IMMUTABLE is only available from API 23, so it is added conditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        // All notifications share one pending intent because the request code and the target are
        // fixed, and FLAG_UPDATE_CURRENT overwrites its extras with the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestCode,
                activityIntent,
                flags);

        NotificationUtils.openNotification(context, title, text, pendingIntent);
    }

    /**
     * Pairs each type code with the title shown for it.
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
         * Returns the title of the first exact code match, or the fixed fallback for a null or
         * unknown code.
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
