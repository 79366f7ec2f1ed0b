/*
 * Gson-mapped reply to a paged newsletter query; page and newsletters stay null when the JSON
 * omits them.
 */
package br.com.bellalio.oicolaborador.vo.newsletter

import br.com.bellalio.oicolaborador.vo.PageVO

import com.google.gson.annotations.SerializedName

data class NewsletterResponseVO(
        @SerializedName("page")
        var page: PageVO?,
        @SerializedName("newsletters")
        var newsletters: List<NewsletterVO>?
)
