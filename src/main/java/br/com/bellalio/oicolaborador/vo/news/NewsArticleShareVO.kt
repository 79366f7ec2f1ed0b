/*
 * Pairs a recipient's id with an article id for sharing a news article, mapped by Gson as toOiId
 * and articleId.
 */
package br.com.bellalio.oicolaborador.vo.news

import br.com.bellalio.oicolaborador.vo.SearchResultVO

import com.google.gson.annotations.SerializedName

data class NewsArticleShareVO(
        @SerializedName("toOiId")
        var toOiId: Long,
        @SerializedName("articleId")
        var articleId: Int
) {
    constructor(user: SearchResultVO, article: NewsArticleVO) : this(user.id, article.id)
}
