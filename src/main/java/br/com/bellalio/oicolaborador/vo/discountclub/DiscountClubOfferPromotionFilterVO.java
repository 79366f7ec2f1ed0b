/*
 * Search filter for offers: category ids, search words, sort order and a latitude/longitude pair,
 * all set once through the constructor.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountClubOfferPromotionFilterVO implements Serializable {

    /**
     * These three fields are private with no accessors, so they are reached only through
     * serialization, where Gson writes them as categoriesIds, words and order.
     */
    private List<Integer> categoriesIds;

    private String words;

    private String order;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    public DiscountClubOfferPromotionFilterVO(List<Integer> categoriesIds, String words, String order, String latitude, String longitude) {
        this.categoriesIds = categoriesIds;
        this.words = words;
        this.order = order;
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
