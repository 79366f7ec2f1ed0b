/*
 * One calendar year: the ano integer, the events under global, and the per-uf event lists under
 * regionais, all filled in by Gson.
 */
package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarContentYearVO implements Serializable {

    @SerializedName("ano")
    public int year;

    @SerializedName("global")
    public CalendarContentGlobalVO contentGlobal;

    @SerializedName("regionais")
    public CalendarContentRegionalVO contentRegional;
}
