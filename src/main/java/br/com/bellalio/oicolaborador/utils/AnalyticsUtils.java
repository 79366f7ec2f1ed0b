/*
 * Logs each screen view through Timber at debug level and pushes it to GTMHelper.
 */
package br.com.bellalio.oicolaborador.utils;

import android.app.Activity;

import timber.log.Timber;

public final class AnalyticsUtils {

    public static void sendTracker(Activity activity, String screenName) {
        Timber.d("ScreenView: " + screenName);
        GTMHelper.pushScreenview(activity, screenName);

    }
}
