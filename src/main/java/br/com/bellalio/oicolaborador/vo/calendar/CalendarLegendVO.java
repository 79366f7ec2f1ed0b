/*
 * Gson maps one calendar legend entry from the JSON keys chave, texto and cor onto id, text and
 * color.
 */
package br.com.bellalio.oicolaborador.vo.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarLegendVO implements Serializable {

    @SerializedName("chave")
    public String id;

    @SerializedName("texto")
    public String text;

    @SerializedName("cor")
    public String color;
}
