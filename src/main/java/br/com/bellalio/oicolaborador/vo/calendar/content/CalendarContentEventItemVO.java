/*
 * One calendar event as Gson reads it: dia and mes as integers, legenda as a string, and conteudo
 * as the description text.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarContentEventItemVO implements Serializable {

    @SerializedName("dia")
    public int day;

    @SerializedName("mes")
    public int month;

    @SerializedName("legenda")
    public String legend;

    @SerializedName("conteudo")
    public String description;

}
