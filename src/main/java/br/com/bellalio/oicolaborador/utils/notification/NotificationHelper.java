package br.com.bellalio.oicolaborador.utils.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import br.com.bemobi.device.api.DeviceInfo;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.PermissionUtils;
import br.com.bellalio.oicolaborador.utils.TaskRunner;
import br.com.bellalio.oicolaborador.vo.NotificationDeviceRegisterVO;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import retrofit2.Callback;

/**
 * Classe utilitária para facilitar configurações em push notification
 */
public class NotificationHelper {

    /**
     * Registro da notificação no web service
     *
     * @param context
     * @param callback
     */
    public static void registerNotification(final Context context, final Callback<Void> callback) {
        final NotificationDeviceRegisterVO notificationDeviceRegisterVO = new NotificationDeviceRegisterVO();
        // The serial is "" below Android O when READ_PHONE_STATE has not been granted.
        notificationDeviceRegisterVO.serial = NotificationHelper.getAndroidODeviceId(context);
        final String senderId = context.getString(R.string.push_gcm_sender_id);
        // getToken is blocking network I/O, so it is handed to TaskRunner instead of running on
        // the caller's thread.
        TaskRunner.execute(new RegisterTask(notificationDeviceRegisterVO, senderId, callback));
    }

    /**
     * Task para registrar a notificação em uma thread à parte
     */
    private static class RegisterTask implements TaskRunner.Task<Void> {

        private final NotificationDeviceRegisterVO register;
        private final String senderId;
        private final Callback<Void> callback;

        RegisterTask(final NotificationDeviceRegisterVO register,
                     final String senderId,
                     final Callback<Void> callback) {

            this.register = register;
            this.senderId = senderId;
            this.callback = callback;
        }

        @Override
        public Void call() {
            try {
                // An IOException is only printed and call() still returns, so register.token stays
                // unset instead of the task failing.
                register.token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void complete(final Void result) {
            // The POST is queued asynchronously, and callback receives the HTTP result or the
            // failure.
            Service.getApi().postRegisterNotification(register).enqueue(callback);
        }
    }

    /**
     * Configuração para push notification no SDK 26
     *
     * @param context
     */
    public static void createNotificationChannel(final Context context) {
        // Creating a channel with an existing id only updates its name and description; the
        // importance the user sees is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = context.getString(R.string.notification_general_channel_name);
            String description = context.getString(R.string.notification_general_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id comes from the same resource as getGeneralChannelId, so notifications posted
            // with that id use this channel.
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_general_channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is only created when the manager
            // exists.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * ID padrão do canal
     *
     * Deve ser usada no push notification para definir o canal de envio
     *
     * @param context
     * @return
     */
    public static String getGeneralChannelId(final Context context) {
        return context.getString(R.string.notification_general_channel_id);
    }

    /**
     * Recupera o serial do aparelho
     *
     * @param context
     * @return
     */
    public static String getAndroidODeviceId(final Context context) {
        String deviceId = "";
        // From O onward ANDROID_ID is used and needs no permission; below O the device id requires
        // READ_PHONE_STATE, otherwise "" is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        } else if (PermissionUtils.authorizedPermission(context,
            Manifest.permission.READ_PHONE_STATE)) {
            deviceId = DeviceInfo.getDeviceId(context.getApplicationContext());
        }

        return deviceId;
    }
}
