/*
 * Paged news list limited to one tag, which is shown above the list. Tapping its delete button
 * replaces the content with the general news list and keeps the current filter. The tag is
 * URI-decoded when the fragment is created and sent with the filter in every page request.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.vo.news.NewsRequestVO;

/**
 * Noticia por tag se parece muito com a noticia por categorias,
 * contudo exibe a tag, que pode ser removida
 */

public class NewsTagFragment extends NewsBaseFragment {

    private static final String TAG_FILTER = "TAG_FILTER";
    private String tag;
    private TextView txtTag;
    private View btnDeleteTag;

    public static NewsTagFragment newInstance(String tag) {
        NewsTagFragment f = new NewsTagFragment();

        Bundle args = new Bundle();
        // Uri.decode turns a percent-encoded tag into readable text before it is stored and shown.
        args.putSerializable(TAG_FILTER, Uri.decode(tag));
        f.setArguments(args);

        return f;
    }

    @Override
    protected boolean existPagination() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.txt_news);
    }

    @Override
    protected void initVariables() {
        final Bundle args = getArguments();

        // Arguments must come from newInstance; the tag is read without a null check.
        this.tag = args.getString(TAG_FILTER);
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.txtTag = rootView.findViewById(R.id.fragment_news_text_tag);
        this.btnDeleteTag = rootView.findViewById(R.id.fragment_news_delete_tag);

        // mostra as tags
        ((View) txtTag.getParent()).setVisibility(View.VISIBLE);

        this.txtTag.setText(tag);
        this.btnDeleteTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove o filtro
                changeContentHome(NewsFragment.newInstance(filterVO));
            }
        });
    }

    /**
     * Sends both the tag and the filter with each page request.
     */
    @Override
    protected void requestNews(int page, int quantityPerPage) {
        // carrega as noticias da tag
        Service.getApi().getNews(
                new NewsRequestVO(page, quantityPerPage, tag, filterVO))
                .enqueue(new NewsPaginatedCallback());
    }

    @Override
    protected boolean visibleOpenNewsletter() {
        return false;
    }

    @Override
    protected boolean visibleOptionFilter() {
        return true;
    }
}
