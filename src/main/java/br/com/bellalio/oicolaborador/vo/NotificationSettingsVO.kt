/*
 * Holds the enabled notification types, which Gson writes under enabledTypeList as a list of key
 * wrappers; enable and disable edit that list in place.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class NotificationSettingsVO(

        @SerializedName("enabledTypeList")
        private var enabled: MutableList<Wrapper<Type>> = ArrayList()
) {
    fun enable(type: Type) {

        // Skips a type already present, so repeated calls add no duplicates.
        if (enabled.any { it.key == type }) {
            return
        }

        enabled.add(Wrapper(type))
    }

    fun disable(type: Type) {

        // Removes every wrapper with this key; an absent type changes nothing.
        enabled.removeAll { it.key == type }
    }

    enum class Type {
        @SerializedName("COMUNICACAO_OI")
        COMUNICACAO_OI,
        @SerializedName("EU_INDICO")
        EU_INDICO,
        @SerializedName("EU_APONTO")
        EU_APONTO,
        @SerializedName("EU_TO_DE_OLHO")
        EU_TO_DE_OLHO,
        @SerializedName("EU_RESOLVO")
        EU_RESOLVO,
        @SerializedName("SERVICOS")
        SERVICOS
        ;
    }

    data class Wrapper<T>(

            @SerializedName("key")
            var key: T
    )
}
