/*
 * Serializable favorite contact with id, oiId, document and its type, name, email and phone,
 * mapped by Gson to same-named JSON keys and serialized through the shared Gson.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteVO implements Serializable {

    private static final long serialVersionUID = 2255792824834206366L;

    /* BUILD TIME */
    @SerializedName("id")
    public Integer id;

    @SerializedName("oiId")
    public Integer oiId;

    @SerializedName("document")
    public String document;

    @SerializedName("documentType")
    public String documentType;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("contactPhone")
    public String contactPhone;

    public FavoriteVO(){}

    /**
     * The int arguments are boxed into the Integer fields, so this constructor never leaves id or
     * oiId null, while the no-argument one does.
     */
    public FavoriteVO(final int _id, int _oiId, String _document, String _documentType, String _name, String _email, String _contactPhone){
        this.id = _id;
        this.oiId = _oiId;
        this.document = _document;
        this.documentType = _documentType;
        this.name = _name;
        this.email = _email;
        this.contactPhone = _contactPhone;
    }

    public String toJson(boolean isList){
        return Service.getGson().toJson(this);
    }

}
