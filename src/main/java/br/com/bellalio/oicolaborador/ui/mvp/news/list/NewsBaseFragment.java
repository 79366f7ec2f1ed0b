/*
 * Shows a list of news articles that grows page by page as the user scrolls; subclasses supply the
 * arguments, the title, the request for a page and the visibility of the menu items and newsletter
 * footer. A subclass's requestNews enqueues a call with NewsCallback or NewsPaginatedCallback.
 * Both route to onCallbackSuccess or onCallbackFailure, which append to articleVOs, refresh the
 * list through setArticles and clear the request flags and footer. The EndlessScrollListener calls
 * loadNews, which derives the next page from newsPage. onCreateView must run before onResume,
 * because clearListView and setArticles use the views and the scroll listener it creates.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.news.NewsAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.corporatepolicy.list.CorporatePolicyListFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.filter.NewsFilterActivity;
import br.com.bellalio.oicolaborador.ui.mvp.newsletter.NewsletterFragment;
import br.com.bellalio.oicolaborador.utils.EndlessScrollListener;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.PageVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterVO;
import br.com.bellalio.oicolaborador.vo.news.NewsPaginatedResponseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Apenas passos necessarios para montar a lista de noticias
 */

public abstract class NewsBaseFragment extends BaseFragment implements NewsItemClick {

    /**
     * Request code for the filter screen, so onActivityResult knows to read the chosen
     * NewsFilterVO from the "newsFilter" extra.
     */
    private static final int REQUEST_CODE_FILTER = 101;
    /**
     * Back stack entry count at which the back stack listener shows the generic news title instead
     * of getTitle.
     */
    private static final int FIRST_LEVEL = 0;
    /**
     * Request code set as the detail fragment's target request; a result with it is expected to
     * carry the changed article in the "article" extra.
     */
    private static final int REQUEST_CODE_SHOW_DETAIL = 78498;

    private RecyclerView listView;
    private View vFooter;
    private View lntEmpty;
    private Menu mMenu;

    /**
     * Every page loaded so far, in order. onResume requests news only while this is empty, and
     * clearList replaces it so loading restarts from the first page.
     */
    private List<NewsArticleVO> articleVOs = new ArrayList<>();
    /**
     * Message source that is treated like an empty source: onCallbackFailure shows the standard
     * error handling for it.
     */
    public static final String BELLALIO = "BELLALIO";
    private ProgressDialog progressDialog;

    protected NewsFilterVO filterVO;

    /**
     * Paging data from the last paginated response. It is null before any response and for
     * unpaginated lists, and then loadNews asks for page 1 with 25 items.
     */
    protected PageVO newsPage;

    private NewsAdapter newsAdapter;

    /**
     * True from loadNews until either callback finishes.
     */
    private boolean doingRequest;

    protected View rootView;

    /**
     * Created in onCreateView; clearListView resets it and setArticles advances it after each
     * load.
     */
    EndlessScrollListener endlessScrollListener;

    LinearLayoutManager linearLayoutManager;
    int qtd=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the options menu, so onPrepareOptionsMenu can show or
        // hide the filter and notification items.
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Each resume drops the adapter, fetches only when no articles are cached, and then
        // rebuilds the list from the cache. Returning from the detail screen therefore reuses the
        // pages already loaded.
        super.onResume();

        super.changeTitle(getTitle());

        // The menu is created only once, so visibility is applied again here for this fragment.
        if (mMenu != null) {
            onPrepareOptionsMenu(mMenu);
        }

        clearListView();

        if (articleVOs == null || articleVOs.size() == 0) {
            loadNews();
        }

        // With cached articles this recreates the adapter. If a first load has just been started,
        // the list is still empty and the empty layout shows until the callback calls setArticles.
        setArticles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // inicializa variaveis
        initVariables();

        // muda titulo do actionBar
        super.changeTitle(getTitle());
        // initVariables runs before this and before the title is set, so subclasses have read
        // their arguments before getTitle and initViews need them.
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);

        this.rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // When the back stack changes, the title is set again (see getListener).
        getFragmentManager().addOnBackStackChangedListener(getListener());

        // cria manager
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // onLoadMore marks the listener as requesting; setArticles or onCallbackFailure clears
        // that flag later. The page argument is ignored because loadNews computes the next page
        // from newsPage.
        endlessScrollListener =
                new EndlessScrollListener(linearLayoutManager) {

                    @Override
                    public void onLoadMore(int page) {
                        endlessScrollListener.setRequesting(true);
                        loadNews();
                    }
                };

        // inicializar view
        initViews();

        return this.rootView;
    }

    protected void initViews() {
        // Subclasses that override initViews call super first, because these fields are assigned
        // here.
        this.listView = rootView.findViewById(R.id.fragmentNews_list);
        this.lntEmpty = rootView.findViewById(R.id.fragmentNews_emptyList);
        this.vFooter = rootView.findViewById(R.id.lay_footer);
        final View view = rootView.findViewById(R.id.fragmentNews_containerFooter);

        // The footer container, with its newsletter and corporate policy buttons, is shown only
        // when the subclass returns true.
        if (visibleOpenNewsletter()) {

            // mostra o container
            view.setVisibility(View.VISIBLE);

            // clique do newsletter
            rootView.findViewById(R.id.fragmentNews_btnNewsletter).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // change content
                            addFragment(NewsletterFragment.newInstance());
                        }
                    });

            rootView.findViewById(R.id.fragmentNews_btnIAgree).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addFragment(CorporatePolicyListFragment.newInstance());
                        }
                    });

        } else {
            view.setVisibility(View.GONE);
        }

    }

    // carrega a noticia
    protected void loadNews() {
        // verifica se a activity ja existe, caso nao, retorna o metodo
        if (getActivity() == null) return;

        // add flag de requisicao
        this.doingRequest = true;

        // verifica se eh scroll
        if (articleVOs != null && articleVOs.size() != 0) {
            // When articles are already shown this is a next-page load, so only the footer
            // indicator appears. A first load replaces any open progress dialog with an
            // indeterminate one that cannot be cancelled.
            addFooter();
        } else {
            // caso seja a primeira paginacao, mostra diagolo
            if (progressDialog != null)
                progressDialog.dismiss();

            progressDialog = ProgressDialog.show(getActivity(),
                    "", getActivity().getString(R.string.carregando), true, false, null);
        }

        // Defaults for the first request. For example, after a response with currentPage 2 and
        // quantityPerPage 25, the next call asks for page 3 with 25 items.
        int page = 1;
        int quantityPerPage = 25;

        // se existir paginacao, passa a proxima
        if (newsPage != null) {
            page = newsPage.currentPage + 1;
            quantityPerPage = newsPage.quantityPerPage;
        }

        // carrega as noticias
        requestNews(page, quantityPerPage);
    }

    /**
     * Detaches the adapter and resets the scroll listener to page 1 of 1, so the next setArticles
     * builds a new adapter. The articles themselves stay; clearList also discards them.
     */
    private void clearListView() {
        this.newsAdapter = null;

        this.listView.setAdapter(null);

        // atualiza o endlessScrollListener
        endlessScrollListener.setCurrentPage(1);
        endlessScrollListener.setListSize(0);
        endlessScrollListener.setListError(false);
        endlessScrollListener.setRequesting(false);
        endlessScrollListener.setTotalPages(1);
    }

    @Override
    public void newsItemClick(int title, NewsArticleVO articleVO) {
        // The detail fragment gets this fragment as its target, so a changed article can return
        // through onActivityResult.
        NewsDetailFragment fragment = NewsDetailFragment.newInstance(title, articleVO);
        fragment.setTargetFragment(this, REQUEST_CODE_SHOW_DETAIL);
        addFragment(fragment);
    }

    // class de callback a api
    protected class NewsCallback extends DefaultCallback<List<NewsArticleVO>> {
        @Override
        public void onSuccess(List<NewsArticleVO> result) {
            // Unpaginated results leave newsPage unchanged, so with newsPage null setArticles
            // keeps the total pages at 1.
            onCallbackSuccess(result);
        }

        @Override
        public void onFailure(Throwable error) {
            onCallbackFailure(error);
        }
    }

    // class de callback a api
    public class NewsPaginatedCallback extends DefaultCallback<NewsPaginatedResponseVO> {
        @Override
        public void onSuccess(NewsPaginatedResponseVO response) {
            // The page is stored before appending, so setArticles uses the new total page count
            // and the next loadNews asks for the following page.
            newsPage = response.getPage();
            onCallbackSuccess(response.getArticles());
        }

        @Override
        public void onFailure(Throwable error) {
            onCallbackFailure(error);
        }
    }

    /**
     * Converts each article's color string into categoryColor and appends the batch to the cache.
     * A null result appends nothing but still refreshes the list, which shows the empty layout if
     * nothing was loaded before.
     */
    private void onCallbackSuccess(final List<NewsArticleVO> result) {

        // limpar o progress dialog
        if (progressDialog != null) progressDialog.dismiss();

        if (result != null) {
            // preenche a cor das noticias
            for (int i = 0; i < result.size(); i++) {
                NewsArticleVO articleVO = result.get(i);
                // A null or malformed color becomes black through parseColor.
                articleVO.categoryColor = parseColor(articleVO.color);
                result.set(i, articleVO);
            }

            articleVOs.addAll(result);
        }

        setArticles();

        // remove flag de requisicao
        this.doingRequest = false;

        // remove footer
        removeFooter();
    }

    /**
     * The error dialog appears only when the error carries no server message, or when the message
     * source is empty or equals the source constant; other sources get no dialog here. The
     * dialog's button runs loadNews again, which repeats the same page calculation.
     */
    private void onCallbackFailure(final Throwable error) {

        // limpar o progress dialog
        if (progressDialog != null) progressDialog.dismiss();

        MessageVO messageVO = null;

        // obtem os erro do servidor
        if (error instanceof ServiceErrorAsException) {
            ServiceErrorAsException ex = (ServiceErrorAsException) error;
            messageVO = ex.getContent();
        }

        // verifica se a fonte do erro eh do portal
        if (messageVO == null ||
                (TextUtils.isEmpty(messageVO.getMessageSource())
                        || BELLALIO.equals(messageVO.getMessageSource()))) {
            // processa o erro
            HttpResponseUtil.processFailure(mContext, error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    loadNews();
                }
            });
        }

        // libera novas requisicoes na listView
        endlessScrollListener.setRequesting(false);

        // remove flag de requisicao
        this.doingRequest = false;

        // remove footer
        removeFooter();
    }

    /**
     * The first non-empty call creates the adapter and attaches the layout manager and scroll
     * listener; later calls pass the whole cache to update. An empty cache shows the empty layout
     * and resets the listener.
     */
    private void setArticles() {

        // verifica se contem dados
        if (articleVOs != null && articleVOs.size() > 0) {

            // remove o layout vazio
            lntEmpty.setVisibility(View.GONE);

            // The adapter is null after onResume, clearList or an empty refresh, so the list is
            // attached again here.
            if (this.newsAdapter == null) {
                // cria um novo adapter
                this.newsAdapter = getNewsAdapter(getContext(), articleVOs, this);

                // assinala a lista
                listView.setAdapter(newsAdapter);
                listView.setLayoutManager(this.linearLayoutManager);

                // adiciona scroll infinito
                listView.addOnScrollListener(this.endlessScrollListener);

            } else {

                // adiciona os mais artigos
                newsAdapter.update(articleVOs);
            }

            // atualiza o endlessScrollListener
            endlessScrollListener.increaseCurrentPage();
            // After each refresh the listener moves one page forward, takes the adapter's item
            // count, and clears its error and requesting flags.
            endlessScrollListener.setListSize(newsAdapter.getItemCount());
            endlessScrollListener.setListError(false);
            endlessScrollListener.setRequesting(false);
            // listas sem paginacao tem uma unica pagina
            endlessScrollListener.setTotalPages(newsPage != null ? newsPage.totalPages : 1);
        } else {

            // coloca o layout vazio
            lntEmpty.setVisibility(View.VISIBLE);
            clearListView();
        }
    }

    private void addFooter() {
        vFooter.setVisibility(View.VISIBLE);
    }

    private void removeFooter() {
        vFooter.setVisibility(View.GONE);
    }

    /**
     * NewsFragment and NewsTagFragment return true; NewsNewsletterFragment returns false.
     */
    protected abstract boolean existPagination();

    // carrega as noticias na api
    protected abstract void requestNews(int page, int quantityPerPage);

    /**
     * Called at the start of onCreateView to read the fragment arguments.
     */
    protected abstract void initVariables();

    /**
     * Used on view creation, on resume and when the back stack changes while not at the top level.
     */
    protected abstract String getTitle();

    /**
     * When true, initViews shows the footer with its newsletter and corporate policy buttons.
     */
    protected abstract boolean visibleOpenNewsletter();

    // converte a string em cor
    private int parseColor(String color) {
        // Color.parseColor throws for null or malformed strings; in that case the trace is printed
        // and black is returned.
        int parsed = Color.BLACK;
        try {
            parsed = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsed;
    }

    // create menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so onResume can apply the item visibility again.
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items are changed only while the fragment is visible. The filter item follows
        // visibleOptionFilter, and the notifications item is always hidden.
        if (isVisible()) {
            menu.findItem(R.id.menu_filter).setVisible(visibleOptionFilter());
            menu.findItem(R.id.menu_notifications).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected abstract boolean visibleOptionFilter();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_filter) {
            // Sends the current filter, which may be null, to the filter screen; the chosen filter
            // comes back in onActivityResult under the same key.
            Intent intent = new Intent(getContext(), NewsFilterActivity.class);
            intent.putExtra("newsFilter", filterVO);
            startActivityForResult(intent, REQUEST_CODE_FILTER);
        } else {
            // outras acoes do menu
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Discards articles and paging, so the next loadNews asks for page 1.
     */
    protected void clearList() {
        this.articleVOs = new ArrayList<>();
        this.newsPage = null;
        clearListView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so cancelling the filter screen keeps the current list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER: {
                    // recebe o filtro;
                    this.filterVO = (NewsFilterVO) data.getSerializableExtra("newsFilter");

                    // A new filter empties the list; the onResume that follows reloads from page 1
                    // with it.
                    clearList();
                    break;
                }
                case REQUEST_CODE_SHOW_DETAIL: {
                    // recebe o objeto modificado;
                    NewsArticleVO newsArticleVO = (NewsArticleVO) data.getSerializableExtra("article");

                    // Passes the single returned article to the adapter's single-article update.
                    this.newsAdapter.update(newsArticleVO);

                    break;
                }
            }
        }
    }

    /**
     * Subclasses can override this to supply another NewsAdapter built on the same article list
     * and click handler.
     */
    public NewsAdapter getNewsAdapter(Context context, List<NewsArticleVO> articleVOs, NewsItemClick newsClick) {
        return new NewsAdapter(context, articleVOs, newsClick);
    }

    // evento quando houver uma nova transicao de fragments
    protected FragmentManager.OnBackStackChangedListener getListener() {
        // When the fragment in frame_container is any news list, the title becomes the generic
        // news title with an empty back stack, and this fragment's getTitle otherwise.
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getFragmentManager();

                if (manager != null) {
                    Fragment currFrag = manager.findFragmentById(R.id.frame_container);
                    if (currFrag != null) {
                        if (currFrag instanceof NewsBaseFragment) {
                            // verifica se eh o primeiro nivel
                            if (manager.getBackStackEntryCount() == FIRST_LEVEL) {
                                changeTitle(getString(R.string.txt_news));
                            } else {
                                changeTitle(getTitle());
                            }
                        }
                    }
                }
            }
        };
    }
}
