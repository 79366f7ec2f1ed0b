/*
 * Serializable FAQ entry of a question and answer read from JSON; a missing key is only printed,
 * and toString returns the question.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqQuestionVO implements Serializable {

	public String question;
	public	String answer;

	public FaqQuestionVO() {}

	public FaqQuestionVO(JSONObject json) {

		try {

			this.question = json.getString("question");
			this.answer = json.getString("answer");

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	@Override
	public String toString() {
		return this.question;
	}

}
