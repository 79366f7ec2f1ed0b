/*
 * Pairs a uf string with that entry's eventos object; each is one element of a year's regional
 * list.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarContentRegionalItemVO implements Serializable {

    @SerializedName("uf")
    public String uf;

    @SerializedName("eventos")
    public CalendarContentEventsVO contentEvents;
}
