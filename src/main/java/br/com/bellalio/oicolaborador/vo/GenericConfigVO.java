/*
 * Serializable key/value config pair mapped by Gson; the static field holds one known key, spelled
 * the same as its own name.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenericConfigVO implements Serializable {

    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;

    public static String GENERIC_CONFIG_VAN_MESSAGE = "GENERIC_CONFIG_VAN_MESSAGE";
}
