/*
 * Request body that registers a device for notifications with a push token and a device serial;
 * deviceOS defaults to "ANDROID". toJson writes it through the shared Gson.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

public class NotificationDeviceRegisterVO {

    @SerializedName("token")
    public String token;

    @SerializedName("serial")
    public String serial;

    @SerializedName("deviceOS")
    public String deviceOS = "ANDROID";

    public String toJson() {
        return Service.getGson().toJson(this);
    }
}
