package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

/**
 * Each regional entry pairs a uf with the same events shape as global.
 */
public class CalendarContentRegionalItemVO {

    @SerializedName("uf")
    public String uf;

    @SerializedName("eventos")
    public CalendarContentEventsVO contentEvents;
}
