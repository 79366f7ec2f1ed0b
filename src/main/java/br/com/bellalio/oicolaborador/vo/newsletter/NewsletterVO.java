/*
 * Gson-mapped newsletter entry whose date arrives as a string. The calendar field has no
 * SerializedName annotation and nothing in this class fills it.
 */
package br.com.bellalio.oicolaborador.vo.newsletter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class NewsletterVO implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("date")
    public String date;

    public Calendar calendar;

}
