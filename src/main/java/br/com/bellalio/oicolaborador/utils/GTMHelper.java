package br.com.bellalio.oicolaborador.utils;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/**
 * Firebase start-up and screen-view reporting. No analytics SDK is in the build, so screen views
 * are only logged.
 */
public class GTMHelper {

    public static void initiateFirebase(Context context) {
        try {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }
        } catch (IllegalStateException e) {
            Timber.w(e, "Firebase not initialized");
        }
    }

    public static void pushScreenview(Activity activity, String screenName) {
        Timber.i("screenview: %s (%s)", screenName,
                activity == null ? null : activity.getClass().getSimpleName());
    }
}
