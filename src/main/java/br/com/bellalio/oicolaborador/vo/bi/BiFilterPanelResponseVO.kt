/*
 * Turns a parsed panel map of comma-joined strings into PanelFilter objects keyed by the same
 * titles.
 */
package br.com.bellalio.oicolaborador.vo.bi

import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilter

import com.google.gson.annotations.SerializedName

data class BiFilterPanelResponseVO (

        @SerializedName(value = "panel")
        var panel: Map<String, String>?
)

{
    fun remap(): Map<String, PanelFilter> {

        // LinkedHashMap keeps the parsed key order; a null panel yields an empty map.
        val map = LinkedHashMap<String, PanelFilter>()

        panel?.let {
            for ((key, value) in it) {
                val filter = PanelFilter()
                filter.title = key

                // Empty pieces are dropped, so "a,,b" gives [a, b] and "" gives no values.
                filter.values = value
                        .split(",")
                        .filter { it.isNotEmpty() }
                        .toTypedArray()

                map.put(key, filter)
            }
        }

        return map
    }
}
