/*
 * Gson-mapped news subcategory pairing its numeric id with its name, as read from the JSON id and
 * name fields.
 */
package br.com.bellalio.oicolaborador.vo.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsSubCategoryVO implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;
}
