/*
 * Serializable BI item filled by Gson from upper-case JSON keys; the visualization type stays a
 * plain string beside an enum of LAPTOP and MOBILE.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BiItemVO implements Serializable{
	
	public enum VISUALIZATION_TYPE{
		LAPTOP,
		MOBILE
	}
	
	@SerializedName("NOME")
	public String name;

	@SerializedName("ALIAS")
	public String alias;

	@SerializedName("TIPOVISUALIZACAO")
	public String visualizationType;

	@SerializedName("DESCRICAO")
	public String description;

	@SerializedName("TAGS")
	public String tags;

}
