/*
 * Flattens the Painel map into its values in iteration order, or an empty list when absent.
 */
package br.com.bellalio.oicolaborador.vo.bi

import br.com.bellalio.oicolaborador.vo.BiItemVO

import com.google.gson.annotations.SerializedName

data class BiPanelResponseVO(
        @SerializedName(value = "Painel")
        var items: Map<String, BiItemVO>?
) {
    fun toList(): List<BiItemVO> {
        return items?.map { it.value } ?: emptyList()
    }
}
