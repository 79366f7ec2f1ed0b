/*
 * Carries an id and an Integer rate, set together by the constructor and written by Gson under the
 * id and rate keys.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountClubOfferRateVO implements Serializable {

    @SerializedName("id")
    public Long id;

    @SerializedName("rate")
    public Integer rate;

    public DiscountClubOfferRateVO(Long id, Integer rate) {
        this.id = id;
        this.rate = rate;
    }

}
