/*
 * Request body for evaluating an iSolve entry, identified by id and key, with a resolved flag and
 * an observation, turned into JSON by the shared Gson from Service under the SerializedName keys.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

public class ISolveEvaluateVO {

    @SerializedName("idISolve")
    public Long idISolve;

    @SerializedName("key")
    public String key;

    @SerializedName("problemResolved")
    public boolean problemResolved;

    @SerializedName("observation")
    public String observation;

    public ISolveEvaluateVO() {

    }

    public String toJson() {
        return Service.getGson().toJson(this);
    }

}
