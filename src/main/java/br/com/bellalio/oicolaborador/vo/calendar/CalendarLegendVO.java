package br.com.bellalio.oicolaborador.vo.calendar;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the keys chave, texto and cor onto these fields.
 */
public class CalendarLegendVO {

    @SerializedName("chave")
    public String id;

    @SerializedName("texto")
    public String text;

    @SerializedName("cor")
    public String color;
}
