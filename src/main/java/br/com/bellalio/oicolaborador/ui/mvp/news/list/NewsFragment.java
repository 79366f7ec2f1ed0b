/*
 * General news list: loads pages through getNews with the current filter and no tag, and offers
 * the filter menu. It can start with a preset filter or with an article, and that article opens in
 * the detail screen right after the views are first built.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import android.os.Bundle;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterVO;
import br.com.bellalio.oicolaborador.vo.news.NewsRequestVO;

public class NewsFragment extends NewsBaseFragment {

    /**
     * Argument keys written by the newInstance overloads and read in initVariables.
     */
    private static final String TAG_ARTICLE = "article";
    private static final String TAG_FILTER = "filter";
    private NewsArticleVO articleVO;

    /**
     * Cleared once the startup article has been opened, so recreating the view does not open it
     * again.
     */
    private boolean start = true;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    // passar o parametro de filtro
    public static NewsFragment newInstance(NewsFilterVO newsFilterVO) {
        NewsFragment f = new NewsFragment();

        Bundle args = new Bundle();
        args.putSerializable(TAG_FILTER, newsFilterVO);
        f.setArguments(args);

        return f;
    }

    public static NewsFragment newInstance(NewsArticleVO articleVO) {
        NewsFragment f = new NewsFragment();

        Bundle args = new Bundle();
        args.putSerializable(TAG_ARTICLE, articleVO);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends an analytics screen tracker on each creation.
        super.onCreate(savedInstanceState);

        // analytics
        AnalyticsUtils.sendTracker(getActivity(), "Fique por Dentro");
    }

    @Override
    protected String getTitle() {
        return getString(R.string.txt_news);
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(TAG_ARTICLE)) {
                articleVO = (NewsArticleVO) args.getSerializable(TAG_ARTICLE);
            }

            if (args.containsKey(TAG_FILTER)) {
                filterVO = (NewsFilterVO) args.getSerializable(TAG_FILTER);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Opens the argument article only on the first view creation. Coming back from the detail
        // screen rebuilds the views, and start keeps the detail from reopening.
        if (articleVO != null && start) {
            newsItemClick(R.string.txt_news, articleVO);

            // muda flag que o fragment ja iniciou
            start = false;
        }
    }

    @Override
    protected boolean existPagination() {
        return true;
    }

    /**
     * The tag argument is null, so only the filter and the paging limit the results.
     */
    @Override
    protected void requestNews(int page, int quantityPerPage) {
        // carrega de acordo com o filtro
        Service.getApi()
                .getNews(new NewsRequestVO(page, quantityPerPage, null, filterVO))
                .enqueue(new NewsPaginatedCallback());
    }

    @Override
    protected boolean visibleOpenNewsletter() {
        // hide newsletter
        return false;
    }

    @Override
    protected boolean visibleOptionFilter() {
        return true;
    }
}
