package br.com.bellalio.oicolaborador.api;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric runs this in place of MyApplication ("Test" + its name): Firebase's instances outlive a
 * test's Application inside the sandbox, and Crashlytics is kept from looking up its settings host.
 * Picasso takes its context from the manifest's PicassoProvider, which Android creates before
 * Application.onCreate and Robolectric only on first use, so it is created here first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        ShadowContentResolver.getProvider(Uri.parse("content://" + getPackageName() + ".com.squareup.picasso"));
        FirebaseApp.clearInstancesForTest();
        getSharedPreferences("com.google.firebase.crashlytics", MODE_PRIVATE).edit()
                .putBoolean("firebase_crashlytics_collection_enabled", false).commit();
        super.onCreate();
    }
}
