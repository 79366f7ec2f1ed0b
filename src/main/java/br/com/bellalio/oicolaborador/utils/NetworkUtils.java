package br.com.bellalio.oicolaborador.utils;

import android.content.Context;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        return Util.isOnline(context);
    }
}
