/*
 * Holds colleague search criteria (keyword, name, workplace, area) with getters and setters.
 * getJson builds the request JSON by hand, quoting each value.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Classe responsavel por valores referentes a busca de colaborador.
 */

public class SearchVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("keyword")
	private String keyword;

    @SerializedName("name")
	private String name;

    @SerializedName("workplace")
	private String workplace;

    @SerializedName("area")
	private String area;

	
	
	public SearchVO() {}


	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getWorkplace() {
		return workplace;
	}

	public void setWorkplace(String workPlace) {
		this.workplace = workPlace;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Monta o json da busca; os valores sao escapados
	 */
	public String getJson() {
		// String.valueOf turns an unset field into the text "null", so it is sent as the string
		// "null" rather than JSON null. Example: name "abc" with the rest unset gives name "abc"
		// and keyword, area and workplace all "null". JSONObject.quote escapes quotes and
		// backslashes inside the values.
		return "{ "
				+ "\"name\": "+ JSONObject.quote(String.valueOf(this.getName()))		+ ", "
				+ "\"keyword\": "+ JSONObject.quote(String.valueOf(this.getKeyword()))	+ ", "
				+ "\"area\": "	+ JSONObject.quote(String.valueOf(this.getArea()))	+ ", "
				+ "\"workplace\": " + JSONObject.quote(String.valueOf(this.getWorkplace())) +"}";
	}

}
