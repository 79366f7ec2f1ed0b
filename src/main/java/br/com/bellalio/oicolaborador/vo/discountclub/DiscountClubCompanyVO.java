/*
 * Company attached to an offer: a Long id, a name and an image URL, each filled by Gson from
 * matching keys.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountClubCompanyVO implements Serializable {

    @SerializedName("id")
    public Long id;

    @SerializedName("name")
    public String name;

    @SerializedName("imageUrl")
    public String imageUrl;

}
