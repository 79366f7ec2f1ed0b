package br.com.bellalio.oicolaborador.vo.calendar.content;

import com.google.gson.annotations.SerializedName;

/**
 * ano is an int, so an absent year reads as 0 after binding.
 */
public class CalendarContentYearVO {

    @SerializedName("ano")
    public int year;

    @SerializedName("global")
    public CalendarContentGlobalVO contentGlobal;

    @SerializedName("regionais")
    public CalendarContentRegionalVO contentRegional;
}
