/*
 * Wraps the regional JSON array so each entry becomes a CalendarContentRegionalItemVO with its own
 * events.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CalendarContentRegionalVO implements Serializable {

    @SerializedName("regional")
    public List<CalendarContentRegionalItemVO> regionalItems;
}
