/*
 * Sets up app-wide services when the process creates the application: it stores itself as a static
 * instance, then initializes Firebase, plants a Timber tree, creates the notification channel and
 * logs fixed version values under a QA tag.
 */
package br.com.bellalio.oicolaborador.api;

import android.app.Application;
import android.util.Log;

import br.com.bellalio.oicolaborador.utils.notification.NotificationHelper;
import br.com.bellalio.oicolaborador.utils.timber.CrashlyticsTree;

import com.google.firebase.FirebaseApp;

import timber.log.Timber;

public class MyApplication extends Application {
    private static MyApplication instance = null;

    /**
     * Returns null until onCreate has run, since the instance is only assigned there.
     */
    public static Application getInstance() {
        return MyApplication.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(this);

        initCrashlytics();

        createNotificationChannels();

        printQaLogVersion();
    }

    private void createNotificationChannels() {
        NotificationHelper.createNotificationChannel(getApplicationContext());
    }

    private void initCrashlytics() {
        // Log.WARN is handed to the tree as its level.
        Timber.plant(new CrashlyticsTree(Log.WARN));
    }

    private void printQaLogVersion() {
        Log.d("QA_COLAB", "Version Name: 2.19.0");
        Log.d("QA_COLAB", "Version Code: 172190");
    }
}
