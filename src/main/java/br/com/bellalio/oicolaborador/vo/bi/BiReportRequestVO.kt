/*
 * Builds the Gson-mapped request that names a BI panel and its filters. It flattens a
 * PanelFilterTypeAnswers into one name/value Filter for each selected answer, using the
 * companion's private extension functions.
 */
package br.com.bellalio.oicolaborador.vo.bi

import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswer
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers

import com.google.gson.annotations.SerializedName

data class BiReportRequestVO(
        @SerializedName("panelName")
        var panelName: String?,
        @SerializedName("filters")
        var filters: List<Filter>?
) {


    data class Filter(
            @SerializedName("name")
            var name: String?,
            @SerializedName("value")
            var value: String?
    )

    /**
     * The panel name comes from answers.itemVO.name. A null answers list gives an empty filter
     * list, not null.
     */
    constructor(answers: PanelFilterTypeAnswers) : this(answers.itemVO.name, answers.toFilter())

    companion object {

        // One filter entry per answered value, across all filter types
        private fun PanelFilterTypeAnswers.toFilter(): List<Filter> {
            val list = ArrayList<Filter>()
            this.answers?.forEach { list.addAll(it.toFilter()) }
            return list
        }

        /**
         * Each value carries its type's filterTypeName, so a type answered with a and b yields two
         * Filters. Null answers yield none.
         */
        private fun PanelFilterTypeAnswer.toFilter() = this.answers?.map {
            Filter(name = this.filterTypeName, value = it)
        } ?: emptyList()
    }

}
