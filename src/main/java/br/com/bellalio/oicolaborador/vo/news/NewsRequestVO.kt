/*
 * Builds a paged news query from page numbers, optionally narrowed by tag, month and categories.
 * The category part comes from a NewsFilterVO selection turned into nested Category entries.
 */
package br.com.bellalio.oicolaborador.vo.news

import br.com.bellalio.oicolaborador.vo.PageVO

import com.google.gson.annotations.SerializedName

data class NewsRequestVO(
        @SerializedName("page")
        var page: PageVO,
        @SerializedName("tag")
        var tag: String?,
        @SerializedName("month")
        var month: String?,
        @SerializedName("categories")
        var categories: List<Category>?
) {

    data class Category(
            @SerializedName("id")
            var id: Int,
            @SerializedName("subcategories")
            var subcategories: List<Category>?
    ) {
        /**
         * Subcategories go through the secondary constructor, giving a tree two levels deep. A
         * null filterSubcategories stays null rather than empty.
         */
        constructor(category: NewsFilterCategoryVO) : this(category.categoryId, category.filterSubcategories?.map { Category(it) })

        constructor(subcategory: NewsFilterSubcategoryVO) : this(subcategory.subcategoryId, null)
    }

    @JvmOverloads
    constructor(currentPage: Int, quantityPerPage: Int, tag: String? = null, filter: NewsFilterVO? = null) :
            this(
                    page = PageVO(currentPage, quantityPerPage),
                    tag = tag,
                    month = filter?.filterMonth,
                    categories = filter?.filterCategories?.map { Category(it) }
            )

}
