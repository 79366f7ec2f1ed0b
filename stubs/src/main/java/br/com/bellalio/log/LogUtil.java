// Stand-in for the bellalio log library: only the members this app calls.
package br.com.bellalio.log;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
