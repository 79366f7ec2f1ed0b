/*
 * Holds the eventos object found under a calendar year's global key.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarContentGlobalVO implements Serializable {

    @SerializedName("eventos")
    public CalendarContentEventsVO contentEvents;
}
