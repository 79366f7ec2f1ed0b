/*
 * Turns the parsed Filtro map into PanelFilterType objects, kept in key order by LinkedHashMap; a
 * null map gives an empty result.
 */
package br.com.bellalio.oicolaborador.vo.bi

import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterType

import com.google.gson.annotations.SerializedName

data class BiFilterResponseVO(
        @SerializedName(value = "Filtro")
        var filter: Map<String, Filter>?
) {

    fun remap(): Map<String, PanelFilterType> {

        val map = LinkedHashMap<String, PanelFilterType>()

        filter?.let {
            for ((key, value) in it) {
                map.put(key, value.toPanelFilterType())
            }
        }

        return map
    }

    data class Filter(
            @SerializedName(value = "VALOR")
            var value: String?,
            @SerializedName(value = "NOME")
            var name: String?,
            @SerializedName(value = "TIPO")
            var type: String?,
            @SerializedName(value = "ALIAS")
            var alias: String?
    ) {

        fun toPanelFilterType(): PanelFilterType {
            val type = PanelFilterType()
            type.name = name
            type.type = this.type
            type.alias = alias

            // The placeholder always sits at index 0, ahead of the real values.
            val list = mutableListOf("Selecione um valor")
            // Empty pieces are kept here: a null or empty VALOR gives [placeholder, ""], and "x,y"
            // gives [placeholder, x, y].
            list.addAll((value ?: "").split(","))

            type.values = list.toTypedArray()

            return type
        }
    }

}
