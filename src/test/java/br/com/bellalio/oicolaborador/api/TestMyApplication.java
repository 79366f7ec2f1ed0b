package br.com.bellalio.oicolaborador.api;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric runs this in place of MyApplication ("Test" + its name): Firebase's instances outlive a
 * test's Application inside the sandbox, and Crashlytics is kept from looking up its settings host.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        getSharedPreferences("com.google.firebase.crashlytics", MODE_PRIVATE).edit()
                .putBoolean("firebase_crashlytics_collection_enabled", false).commit();
        super.onCreate();
    }
}
