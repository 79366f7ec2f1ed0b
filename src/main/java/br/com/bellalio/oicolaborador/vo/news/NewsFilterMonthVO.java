/*
 * Gson-mapped month option for the news filter, holding only its name.
 */
package br.com.bellalio.oicolaborador.vo.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFilterMonthVO implements Serializable {

    @SerializedName("name")
    public String name;

}
