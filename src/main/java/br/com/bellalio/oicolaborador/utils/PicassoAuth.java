package br.com.bellalio.oicolaborador.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One shared Picasso that downloads through the app's authenticated OkHttp client.
 */
public class PicassoAuth {

    private static Picasso instance;

    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            instance = ServerURLsUtil.getPicassoWithAuthorizationHeaders(context.getApplicationContext());
        }
        return instance;
    }
}
