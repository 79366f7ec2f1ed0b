/*
 * Key/value config entry with an enabled flag read from JSON; getPrefName maps key "theme" to
 * "pref_theme".
 */
package br.com.bellalio.oicolaborador.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigVO {

	public String key;
	public String value;
	public boolean enable;

	public ConfigVO(JSONObject json) {

		try {

			// A missing key stops reading here, leaving the later fields unset.
			this.key = json.getString("key");
			this.value = json.getString("value");
			this.enable = json.getBoolean("enabled");

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	public String getPrefName() {
		return "pref_" + this.key;
	}

}
