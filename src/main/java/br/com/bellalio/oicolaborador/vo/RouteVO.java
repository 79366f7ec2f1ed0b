package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Vo de rota da van, contendo as informacoes de horario partidas e chegadas
 */
public class RouteVO {

    /**
     * Times are kept as plain strings in the server's format.
     */
    @SerializedName("schedules")
    public String[] schedules;

    @SerializedName("from")
    public RoutePointVO from;

    @SerializedName("to")
    public RoutePointVO to;

    @SerializedName("extraInformation")
    public String extraInformation;

    @SerializedName("way")
    public String way;

}
