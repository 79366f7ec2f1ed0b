/*
 * Gson request body carrying the sending and receiving employee ids, both nullable.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class RegisterSendSmsRequestVO(

        @SerializedName("fromEmployeeId")
        var fromEmployeeId: String?,

        @SerializedName("toEmployeeId")
        var toEmployeeId: String?
)
