/*
 * Serializable equipment info: name, description, image URL, URL list and an Integer image
 * resource, set by direct assignment.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;
import java.util.List;

public class EquipsAboutVO implements Serializable {

	private static final long serialVersionUID = 6907025350627019585L;

	public Integer resourceImg;
	public String name;
	public String description;
	public	List<String> listUrls;
	public	String imgUrl;

}
