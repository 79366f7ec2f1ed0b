/*
 * Shows corporate policies in the paginated list screen that NewsBaseFragment provides, filling in
 * its hooks for the toolbar title, the hidden filter and newsletter options, and the fetch call.
 * Rows are drawn by a CorporatePolicyAdapter whose getView is bridged into a RecyclerView adapter.
 * Each page request goes to the corporate policies endpoint, and the base class's
 * NewsPaginatedCallback handles the reply.
 */
package br.com.bellalio.oicolaborador.ui.mvp.corporatepolicy.list;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.corporatepolicy.CorporatePolicyAdapter;
import br.com.bellalio.oicolaborador.adapter.news.NewsAdapter;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsBaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsItemClick;
import br.com.bellalio.oicolaborador.vo.PageVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import java.util.List;

/**
 * Fragment with list of corporate policies
 */
public class CorporatePolicyListFragment extends NewsBaseFragment {

    public CorporatePolicyListFragment() {
    }

    /**
     * Set properties for new fragment instance
     **/
    public static CorporatePolicyListFragment newInstance() {
        // The Bundle is empty, since the fragment needs no arguments.
        Bundle args = new Bundle();
        CorporatePolicyListFragment fragment = new CorporatePolicyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public NewsAdapter getNewsAdapter(Context context, List<NewsArticleVO> news, NewsItemClick newsItemClickCallback) {
        // Both adapters are built from the same news list and click callback, so the outer
        // adapter's items and the wrapped adapter's rows stay in step.
        final CorporatePolicyAdapter policies = new CorporatePolicyAdapter(context, news, newsItemClickCallback);
        return new NewsAdapter(context, news, newsItemClickCallback) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder's view is built by asking the policy adapter for position 0 with no
                // view to reuse, so the row layout does not vary by view type.
                return new RecyclerView.ViewHolder(policies.getView(0, null, parent)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The return value of getView is dropped, so binding works only because the policy
                // adapter fills the holder's existing view in place.
                policies.getView(position, holder.itemView, null);
            }
        };
    }

    @Override
    protected String getTitle() {
        return getString(R.string.corporate_policy_list_toolbar_title);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected boolean existPagination() {
        // Tells the base class that this list is paginated.
        return true;
    }

    @Override
    protected boolean visibleOptionFilter() {
        return false;
    }

    @Override
    protected boolean visibleOpenNewsletter() {
        return false;
    }

    /**
     * Request corporate policies from backend
     * @param page Page number to get
     * @param nodeId Page size to get
     */
    @Override
    protected void requestNews(int page, int nodeId) {
        // Both numbers go into a PageVO in the order received, and NewsPaginatedCallback hands the
        // reply back to the base class.
        Service.getApi().getCorporatePolicies(new PageVO(page, nodeId)).enqueue(new NewsPaginatedCallback());
    }
}
