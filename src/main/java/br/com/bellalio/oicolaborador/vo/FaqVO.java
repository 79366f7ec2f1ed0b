/*
 * FAQ section with a title and question list filled from JSON by Util.populateFAQ; a missing title
 * skips populating, leaving the list empty.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqVO implements Serializable {

	public String title;
	public List<FaqQuestionVO> items = new ArrayList<>();

	public FaqVO(JSONObject json) {

		try {

			this.title = json.getString("title");

			items.addAll(Util.populateFAQ(json));

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

}
