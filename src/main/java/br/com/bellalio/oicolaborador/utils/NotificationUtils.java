/*
 * Posts a single expandable notification on the general channel from NotificationHelper, which
 * opens the given PendingIntent when tapped.
 */
package br.com.bellalio.oicolaborador.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.notification.NotificationHelper;

public class NotificationUtils {

    public static void openNotification(Context context, String title, String contentText, PendingIntent resultPendingIntent) {
        // BigTextStyle lets a long contentText expand instead of being cut to one line; because
        // notify always uses id 0, each call replaces the previous notification instead of adding
        // another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.getGeneralChannelId(context))
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setContentIntent(resultPendingIntent);

        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        // Gets an instance of the NotificationManager service
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        notificationManager.notify(0, builder.build());
    }
}
