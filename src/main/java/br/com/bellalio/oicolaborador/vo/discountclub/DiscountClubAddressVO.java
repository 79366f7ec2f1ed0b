/*
 * One address of a discount club offer: cep, street, neighborhood, city, uf and phone, all strings
 * that Gson fills from keys of the same names.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountClubAddressVO implements Serializable {

    @SerializedName("cep")
    public String cep;

    @SerializedName("street")
    public String street;

    @SerializedName("neighborhood")
    public String neighborhood;

    @SerializedName("city")
    public String city;

    @SerializedName("uf")
    public String uf;

    @SerializedName("phone")
    public String phone;

}
