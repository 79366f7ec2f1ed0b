/*
 * Gson response holding offers, read from either the offers or COMPARTILHE key.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class OfferListWrapperVO (
        @SerializedName(value = "offers", alternate = arrayOf("COMPARTILHE"))
        var offers: List<OfferVO>?
)
