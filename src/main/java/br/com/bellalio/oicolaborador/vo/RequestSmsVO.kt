/*
 * Gson request body wrapping a single msisdn value.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class RequestSmsVO(

        @SerializedName("msisdn")
        val msisdn: Msisdn
)
