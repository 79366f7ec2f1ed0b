/*
 * Category with an id, name and image URL. The no-argument constructor leaves every field null,
 * and the two-argument one sets id and name while imageUrl stays null.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountClubCategoryVO implements Serializable {

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("imageUrl")
    public String imageUrl;

    public DiscountClubCategoryVO() {

    }

    public DiscountClubCategoryVO(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

}
