/*
 * Root of the calendar JSON as read by Gson: version, start and end integers, plus the legend list
 * and the per-year calendar content found under calendarios.
 */
package br.com.bellalio.oicolaborador.vo.calendar;

import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentVO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarVO implements Serializable {

    @SerializedName("versao")
    public int version;

    @SerializedName("inicio")
    public int start;

    @SerializedName("fim")
    public int end;

    @SerializedName("legendas")
    public CalendarLegendsVO legends;

    @SerializedName("calendarios")
    public CalendarContentVO calendarContent;
}
