/*
 * One colleague search result, parsed by hand from a JSON object. The name, workplace, area and
 * role are required, while the id, cellphone and email may be missing. The SerializedName
 * annotations matter only when Gson handles the class; the constructor reads its keys directly.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information container object related to SearchResultVO JSONObject
 */
public class SearchResultVO implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("oiId")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("workplace")
    private String workplace;
    @SerializedName("area")
    private String area;
    @SerializedName("cellphone")
    private String cellphone;
    @SerializedName("email")
    private String email;
    @SerializedName("role")
    private String role;

    /**
     * Public constructor
     */
    public SearchResultVO(JSONObject json) throws JSONException {
        // optLong gives 0 when "oiId" is missing or not numeric, so id is never null and getId can
        // unbox it.
        this.id = json.optLong("oiId");
        // getString throws JSONException when name, workplace, area or role is missing, which
        // aborts the whole construction.
        this.name = json.getString("name");
        this.workplace = json.getString("workplace");
        this.area = json.getString("area");
        this.cellphone = json.optString("cellphone", null); // optional, null when missing
        // Like cellphone, email is null rather than empty when the key is absent.
        this.email = json.optString("email", null);
        this.role = json.getString("role");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getArea() {
        return area;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }


}
