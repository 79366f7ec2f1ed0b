/*
 * Lists the articles of one newsletter, fetched in a single unpaginated call that uses the current
 * user's msisdn and the newsletter id; the title is the newsletter's title. The fragment must be
 * created through newInstance, because initVariables and getTitle use the arguments without null
 * checks.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import android.os.Bundle;

import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

public class NewsNewsletterFragment extends NewsBaseFragment {

    private static final String TAG_NEWSLETTER = "TAG_NEWSLETTER";
    private NewsletterVO newsletterVO;

    public static NewsNewsletterFragment newInstance(NewsletterVO newsletterVO) {
        NewsNewsletterFragment f = new NewsNewsletterFragment();

        Bundle args = new Bundle();
        args.putSerializable(TAG_NEWSLETTER, newsletterVO);
        f.setArguments(args);

        return f;
    }

    @Override
    protected boolean existPagination() {
        return false;
    }

    @Override
    protected String getTitle() {
        return newsletterVO.title;
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();

        // Read before getTitle and requestNews, which both depend on it.
        this.newsletterVO = (NewsletterVO) args.getSerializable(TAG_NEWSLETTER);
    }

    /**
     * NewsCallback leaves newsPage null, so the scroll listener keeps the total pages at 1 and the
     * list never pages further.
     */
    @Override
    protected void requestNews(int page, int quantityPerPage) {
        // obtem as noticias da newsletter
        Service.getApi().getNewsletterDetail(
                ProfileUtils.getCurrentMsisdn(requireContext()),
                newsletterVO.id)
                .enqueue(new NewsCallback());
    }

    @Override
    protected boolean visibleOpenNewsletter() {
        // hide newsletter
        return false;
    }

    @Override
    protected boolean visibleOptionFilter() {
        return false;
    }
}
