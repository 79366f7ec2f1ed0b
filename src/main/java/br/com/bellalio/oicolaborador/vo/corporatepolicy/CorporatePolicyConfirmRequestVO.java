/*
 * Holds one Integer id that Gson writes under the id key.
 */
package br.com.bellalio.oicolaborador.vo.corporatepolicy;

import com.google.gson.annotations.SerializedName;

public class CorporatePolicyConfirmRequestVO {

    @SerializedName("id")
    public Integer id;

    public CorporatePolicyConfirmRequestVO(Integer id) {
        this.id = id;
    }
}
