/*
 * Receives a tapped article and a title resource.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

public interface NewsItemClick {
    void newsItemClick(int title, NewsArticleVO articleVO);
}
