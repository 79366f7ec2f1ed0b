/*
 * Maps the calendario array under calendarios into a list of per-year calendar content objects.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CalendarContentVO implements Serializable {

    @SerializedName("calendario")
    public List<CalendarContentYearVO> items;
}
