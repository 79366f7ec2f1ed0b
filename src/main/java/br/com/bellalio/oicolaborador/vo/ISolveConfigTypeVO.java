/*
 * Holds a key/value pair with an optional observation, built directly or from a JSON object.
 * toString returns only the value, so wherever the object is turned into text, as in
 * ISolveStatusVO, the value is what shows.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.log.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ISolveConfigTypeVO implements Serializable {

    public String key;
    public String  value;
    public String  observation;

    public ISolveConfigTypeVO(){

    }

    public ISolveConfigTypeVO(String key, String value, String observation) {
        this.key = key;
        this.value = value;
        this.observation = observation;
    }

    public ISolveConfigTypeVO(JSONObject json) {
        try {
            // Both keys are required; if either is missing the error is logged and the fields not
            // yet read stay null. Observation is never read from JSON.
            key = json.getString("key");
            value = json.getString("value");
        } catch (JSONException e) {
            LogUtil.error("ISolveConfigTypeVO", "Nao foi possivel parsear o ISolveConfigTypeVO - " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return value;
    }

}
