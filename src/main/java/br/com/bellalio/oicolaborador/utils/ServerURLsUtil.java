/*
 * Collects the HTTP header names, fixed header values and endpoint URLs used by the app's service
 * layer. Each endpoint URL is the URL_END_POINT string resource, read through the MyApplication
 * instance, followed by an API version number. Image loading is given the same OkHttp client as
 * Service.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.api.MyApplication;
import br.com.bellalio.oicolaborador.http.Service;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ServerURLsUtil {
    public static final String HEADER_X_MIP_TOKEN = "X-MIP-ACCESS-TOKEN";
    public static final String HEADER_X_MIP_CHANNEL = "X-MIP-CHANNEL";
    public static final String HEADER_X_MIP_USER_TOKEN = "X-MIP-USER-TOKEN";
    public static final String HEADER_X_MIP_REFRESH_EXTEND_TOKEN = "X-MIP-ReplaceExtendToken";
    public static final String HEADER_X_MIP_AUTHORIZATION = "X-MIP-Authorization";
	public static final String HEADER_MSISDN = "MSISDN";
    public static final String HEADER_X_MIP_VC_UPDATE_URL = "X-MIP-VC-UPDATE-URL";
    public static final String HEADER_X_MC_ACCESS_TOKEN = "X-MC-ACCESS-TOKEN";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_X_MIP_APP_VERSION = "X-MIP-APP-VERSION";
    public static final String HEADER_X_MIP_APP_VERSION_ID = "X-MIP-APP-VERSION-ID";
    public static final String HEADER_X_MIP_DEVICE_ID = "X-MIP-DEVICE-ID";

    public static final String TOKEN = "4624E9B0-AA1B-11E3-A5E2-0800200C9A66-SMS";
    public static final String PICTURE_TOKEN = "MBCRCOLBR1411784432";

    /**
     * Returns a new mutable map on each call, so callers can add headers such as tokens without
     * affecting other callers; the version, version id and device id are fixed literals, and
     * baseContext is not read.
     */
    public static HashMap<String, String> getDefaultHeaders(Context baseContext) {
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put(HEADER_X_MIP_CHANNEL, "Oi-COLABORADOR-ANDROID");
        headers.put(HEADER_X_MIP_TOKEN, TOKEN);
        headers.put(HEADER_X_MIP_APP_VERSION, "2.19.0");
        headers.put(HEADER_X_MIP_APP_VERSION_ID, "1");
        headers.put(HEADER_X_MIP_DEVICE_ID, "1");

        return headers;
    }

    /**
     * Builds a new Picasso instance on every call on top of Service's OkHttp client, so image
     * requests go through whatever that client is configured with.
     */
    public static Picasso getPicassoWithAuthorizationHeaders(Context context) {
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(Service.getClient()))
                .build();
    }

    /**
     * The result is the endpoint resource text with "1" appended; the second and third versions
     * append "2" and "3" the same way.
     */
    public static String getHttpsServerFirstVersion() {
        return MyApplication.getInstance().getString(R.string.URL_END_POINT) + "1";
    }

    public static String getHttpsServerSecondVersion() {
        return MyApplication.getInstance().getString(R.string.URL_END_POINT) + "2";
    }

    public static String getHttpsServerThirdVersion() {
        return MyApplication.getInstance().getString(R.string.URL_END_POINT) + "3";
    }

    /**
     * The context argument is not used; the path is added to the first-version base.
     */
    public static String getCentralSalesUrl(Context context) {
        return getHttpsServerFirstVersion() + "/televendas";
    }

    /**
     * A uuid of "abc" gives the first-version base followed by "/employee/abc/picture", with the
     * uuid inserted as is.
     */
    public static String getPictureUrl(String colaboratorUuid) {
        return getHttpsServerFirstVersion()
                + String.format("/employee/%s/picture", colaboratorUuid);
    }
}
