/*
 * Serializable record of the answers chosen for one filter field, keeping its type, alias and name
 * beside the answer strings; the SerializedName keys fix the JSON names Gson uses.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Representa as respostas de cada campo. Nome do campo + respostas;
 */

public class PanelFilterTypeAnswer implements Serializable {

    @SerializedName("filterType")
    public String filterType;

    @SerializedName("filterTypeAlias")
    public String filterTypeAlias;

    @SerializedName("filterTypeName")
    public String filterTypeName;

    @SerializedName("answers")
    public List<String> answers;

    /**
     * The given list is stored as it is, not copied, so later changes to it show here.
     */
    public PanelFilterTypeAnswer(String filterType, String filterTypeAlias, String filterTypeName, List<String> answers) {
        this.filterType = filterType;
        this.filterTypeAlias = filterTypeAlias;
        this.filterTypeName = filterTypeName;
        this.answers = answers;
    }
}
