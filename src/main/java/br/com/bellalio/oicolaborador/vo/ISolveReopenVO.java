/*
 * Request body for reopening an iSolve entry: the SAC protocol, origin and oi ids, contact data,
 * document, observation and a type object. toJson writes it through the shared Gson using the
 * SerializedName keys.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

public class ISolveReopenVO {

    @SerializedName("sacProtocol")
    public String sacProtocol;

    @SerializedName("originId")
    public Long originId;

    @SerializedName("oiId")
    public Integer oiId;

    @SerializedName("observation")
    public String  observation;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("complainerPhone")
    public String complainerPhone;

    @SerializedName("contactPhone")
    public String contactPhone;

    /**
     * The field starts as an empty ISolveConfigTypeVO, so callers can fill type.key and type.value
     * without creating the object; it is written as a nested JSON object.
     */
    @SerializedName("type")
    public ISolveConfigTypeVO type = new ISolveConfigTypeVO();

    @SerializedName("documentType")
    public String documentType;

    @SerializedName("document")
    public String document;

    public ISolveReopenVO() {

    }

    public String toJson() {
        return Service.getGson().toJson(this);
    }
}
