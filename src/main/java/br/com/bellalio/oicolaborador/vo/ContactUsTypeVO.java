/*
 * Contact-us type held as a key and a display value, built directly or parsed from a JSON string;
 * toString returns the value.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsTypeVO {

    private String key;
    private String value;

    public ContactUsTypeVO(final String key, final String value){
        this.key = key;
        this.value = value;
    }

    /**
     * Bad JSON or a missing key is logged rather than thrown, leaving null or partial fields.
     */
    public ContactUsTypeVO(final String _string) {
        try {

            final JSONObject json = new JSONObject(_string);
            this.key = json.getString("key");
            this.value = json.getString("value");

        } catch (JSONException e) {
            LogUtil.error("ISolveConfigTypeVO", "Nao foi possivel parsear o ISolveConfigTypeVO - " + e.getMessage());
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactUsTypeVO that = (ContactUsTypeVO) o;

        // Equality rests on the key alone, so entries with the same key but different values are
        // equal; two null keys also match, consistent with hashCode.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
