/*
 * Gson-mapped holder for the months and categories offered as news filters; either list may be
 * null.
 */
package br.com.bellalio.oicolaborador.vo.news

import com.google.gson.annotations.SerializedName

data class NewsFilterResponseVO(
        @SerializedName("months")
        var months: List<NewsFilterMonthVO>?,
        @SerializedName("categories")
        var categories: List<NewsCategoryVO>?
)
