/*
 * Combines a PageVO with an offer filter, serialized under the page and filter keys.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import br.com.bellalio.oicolaborador.vo.PageVO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountClubOfferPromotionVO implements Serializable {
    @SerializedName("page")
    public PageVO page;

    @SerializedName("filter")
    public DiscountClubOfferPromotionFilterVO filter;

    public DiscountClubOfferPromotionVO(PageVO page, DiscountClubOfferPromotionFilterVO filter){
        this.page = page;
        this.filter = filter;
    }

    /**
     * Builds the filter from the separate arguments and copies latitude and longitude from the
     * page, so page must be non-null; a null page throws NullPointerException here.
     */
    public DiscountClubOfferPromotionVO(PageVO page, String order, List<Integer> categoriesIds, String words){
        this.page = page;
        this.filter = new DiscountClubOfferPromotionFilterVO(categoriesIds, words, order, page.latitude, page.longitude);
    }

}
