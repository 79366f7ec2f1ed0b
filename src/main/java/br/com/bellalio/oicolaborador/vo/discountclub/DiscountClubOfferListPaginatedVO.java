/*
 * Pairs a PageVO with one page of DiscountClubOfferVO results, read by Gson from the page and
 * offers keys.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import br.com.bellalio.oicolaborador.vo.PageVO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountClubOfferListPaginatedVO {

    @SerializedName("page")
    public PageVO page;

    @SerializedName("offers")
    public List<DiscountClubOfferVO> offers;
}
