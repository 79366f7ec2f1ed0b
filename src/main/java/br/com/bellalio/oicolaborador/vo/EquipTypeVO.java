/*
 * Equipment type read from JSON with its key, label, description, icon, image URL list and problem
 * types, the last built by Util.getProblemTypeList; toString returns the label value.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.utils.Util;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipTypeVO implements Serializable {

	private static final long serialVersionUID = -5872969650276244651L;

	/* BUILD TIME */
	@Expose
	public String key;
	public String value;
	public String description;
	public String iconUrl;
	public	List<String> imageUrlList;
	public	List<ProblemTypeVO> problemTypeList;

	public EquipTypeVO(JSONObject json) {

		try {

			// Fields are read in order, so a missing key or wrong type aborts the rest: a missing
			// "iconUrl" leaves both lists null.
			this.key = json.getString("key");
			this.value = json.getString("value");
			this.description = json.getString("description");
			this.iconUrl = json.getString("iconUrl");
			this.imageUrlList = getUrlList(json.getJSONArray("imageUrlList"));
			this.problemTypeList = Util.getProblemTypeList(json.getJSONArray("problemTypeList"));

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	private List<String> getUrlList(final JSONArray json) throws JSONException {

		List<String> list = new ArrayList<>();

		// Each array element is kept as its toString form, so numbers or nested objects become
		// text.
		for (int i = 0; i < json.length(); i++) {

			list.add(json.get(i).toString());

		}

		return list;

	}

	@Override
	public String toString() {
		return value;
	}

}
