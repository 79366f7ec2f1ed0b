/*
 * Holds a token response that Gson maps from access_token, token_type, expires_in and
 * refresh_token. Every field is nullable and null by default.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class AccessTokenVO(
    @SerializedName("access_token")
    var access: String? = null,
    @SerializedName("token_type")
    var type: String? = null,
    @SerializedName("expires_in")
    var expires: Int? = null,
    @SerializedName("refresh_token")
    var refresh: String? = null
)
