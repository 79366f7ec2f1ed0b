/*
 * Gson-mapped page of news articles, with PageVO paging data alongside the list; both fields may
 * be null.
 */
package br.com.bellalio.oicolaborador.vo.news

import br.com.bellalio.oicolaborador.vo.PageVO

import com.google.gson.annotations.SerializedName

data class NewsPaginatedResponseVO(
        @SerializedName("page")
        var page: PageVO?,
        @SerializedName("articles")
        var articles: List<NewsArticleVO>?
)
