/*
 * Holds the evento array of calendar event items; Gson leaves the list null when the key is
 * absent.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CalendarContentEventsVO implements Serializable {

    @SerializedName("evento")
    public List<CalendarContentEventItemVO> eventItems;
}
