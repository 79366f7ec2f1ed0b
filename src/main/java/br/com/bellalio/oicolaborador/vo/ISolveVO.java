/*
 * Full iSolve record as read from the service: its identifiers and protocols, contact and document
 * data, a type, the current status and the status history, plus flags that control evaluation,
 * reopening, favourite and finalization. toJson writes it back through the shared Gson under the
 * same SerializedName keys.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ISolveVO implements Serializable {

    /**
     * Fixed serial id for Java serialization of this record.
     */
    private static final long serialVersionUID = -8834860533355202634L;

    @SerializedName("id")
    public Long id;

    @SerializedName("protocol")
    public String protocol;

    /**
     * originId is an Integer and oiId a String here, while ISolveReopenVO uses Long and Integer,
     * so copying between the two needs type conversion.
     */
    @SerializedName("originId")
    public Integer originId;
    
    @SerializedName("oiId")
    public String oiId;
    
    @SerializedName("name")
    public String name;

    @SerializedName("observation")
    public String observation;
    
    @SerializedName("email")
    public String email;

    @SerializedName("complainerPhone")
    public String complainerPhone;

    @SerializedName("contactPhone")
    public String contactPhone;
    
    @SerializedName("documentType")
    public String documentType;
    
    @SerializedName("document")
    public String document;

    @SerializedName("finalized")
    public boolean finalized;

    @SerializedName("favorite")
    public boolean favorite;

    @SerializedName("canBeEvaluated")
    public boolean canBeEvaluated;

    @SerializedName("evaluated")
    public boolean evaluated;

    @SerializedName("type")
    public ISolveConfigTypeVO type;

    @SerializedName("originProtocol")
    public String originProtocol;

    @SerializedName("sacProtocol")
    public String sacProtocol;

    /**
     * The current status and each history entry use ISolveStatusVO, whose toString shows the
     * status value.
     */
    @SerializedName("currentStatus")
    public ISolveStatusVO currentStatus;

    @SerializedName("registerDate")
    public String registerDate;

    @SerializedName("canBeReopen")
    public boolean canBeReopen;

    @SerializedName("historyStatus")
    public ISolveStatusVO[] historyStatus;

    @SerializedName("ignoreRepetition")
    public boolean ignoreRepetition;

    public String toJson() {
        return Service.getGson().toJson(this);
    }
}
