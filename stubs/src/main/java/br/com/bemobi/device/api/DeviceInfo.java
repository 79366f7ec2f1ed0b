// Stand-in for the bemobi device API: only the members this app calls (ANDROID_ID, no privileges).
package br.com.bemobi.device.api;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
