/*
 * Wraps the legenda JSON array into a list of CalendarLegendVO entries for Gson.
 */
package br.com.bellalio.oicolaborador.vo.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CalendarLegendsVO implements Serializable {

    @SerializedName("legenda")
    public List<CalendarLegendVO> items;
}
