package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Problem type of an equipment type. toString returns value, shown by the spinner.
 */
public class ProblemTypeVO implements Serializable {

    public String key;
    public String value;

    public ProblemTypeVO(JSONObject json) {
        key = json.optString("key", null);
        value = json.optString("value", null);
    }

    @Override
    public String toString() {
        return value;
    }
}
