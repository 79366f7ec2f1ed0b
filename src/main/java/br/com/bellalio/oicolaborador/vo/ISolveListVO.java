/*
 * Wraps a list of ISolveVO entries with a flag that says whether a new one may be opened and the
 * message that goes with a refusal; toJson writes it back through the shared Gson.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ISolveListVO implements Serializable {

    @SerializedName("isolveList")
    public ISolveVO[] iSolvesVO;

    @SerializedName("canOpenNew")
    public boolean canOpenNew;

    @SerializedName("messageToCannotOpenNew")
    public String messageToCannotOpenNew;

    public ISolveListVO() {
    }

    public String toJson() {
        return Service.getGson().toJson(this);
    }
}
