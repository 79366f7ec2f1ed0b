/*
 * Gson-serialized filter for a paged newsletter query, nesting the paging data under the "page"
 * key.
 */
package br.com.bellalio.oicolaborador.vo.newsletter

import br.com.bellalio.oicolaborador.vo.PageVO

import com.google.gson.annotations.SerializedName

data class NewsletterFilterVO(
        @SerializedName("page")
        val page: PageVO
) {
    /**
     * Wraps the page number and page size in a PageVO for callers.
     */
    constructor(currentPage: Int, quantityPerPage: Int) :
            this(PageVO(currentPage, quantityPerPage))
}
