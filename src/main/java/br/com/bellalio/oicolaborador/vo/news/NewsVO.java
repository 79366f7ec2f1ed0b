/*
 * Gson-mapped response carrying calendar content and legends with numeric start, end and version
 * fields, read from the JSON keys "Calendarios", "Legendas", "Inicio", "Fim" and "Versao" rather
 * than the Java field names.
 */
package br.com.bellalio.oicolaborador.vo.news;

import br.com.bellalio.oicolaborador.vo.calendar.CalendarLegendsVO;
import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentVO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsVO implements Serializable {

    @SerializedName("Calendarios")
    public CalendarContentVO calendarContent;

    @SerializedName("Legendas")
    public CalendarLegendsVO legends;

    @SerializedName("Inicio")
    public int start;

    @SerializedName("Fim")
    public int end;

    @SerializedName("Versao")
    public int version;

}
