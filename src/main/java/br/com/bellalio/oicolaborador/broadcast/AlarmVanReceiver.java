/*
 * Turns an alarm broadcast into a notification whose body is the text extra and whose tap opens
 * the SMS login screen.
 */
package br.com.bellalio.oicolaborador.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.NotificationUtils;

public class AlarmVanReceiver extends BroadcastReceiver {

    public static final String ARG_TEXT_NOTIFICATION = "ARG_TEXT_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The text is null when the extra is absent and is passed on unchanged.
        String text = intent.getStringExtra(ARG_TEXT_NOTIFICATION);
        Intent notificationIntent = new Intent(context, LoginSMSActivity.class);
        // A fixed request code with FLAG_UPDATE_CURRENT makes every alarm reuse one pending intent
        // and update it, instead of creating another.
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // FLAG_IMMUTABLE exists only from API 23, so it is added conditionally; newer Android
        // releases reject pending intents that carry no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, flags);

        NotificationUtils.openNotification(context, context.getString(R.string.txt_title_alert_notification), text, contentIntent);
    }
}
