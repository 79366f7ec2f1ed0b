package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

/**
 * Events under "global", kept apart from the per-entry lists in regionais.
 */
public class CalendarContentGlobalVO {

    @SerializedName("eventos")
    public CalendarContentEventsVO contentEvents;
}
