package br.com.bellalio.oicolaborador.ui.mvp.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.searchresult.SearchResultFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.SearchResultListVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

/**
 * Colleague search form ("Busca colaborador"). The form view is built once, so typed values
 * survive a trip to the results and back.
 */
public class SearchFragment extends BaseFragment {

    public static final String PROFILE_IDENTIFIER = "PROFILE_IDENTIFIER";
    /**
     * Key under which SearchResultFragment hands back the last search when leaving the results.
     */
    public static final String SEARCH_RESULT_IDENTIFIER = "SEARCH_RESULT_IDENTIFIER";

    private SearchView mView;
    private SearchModel mModel;
    private UserProfileVO mProfileVO;

    public static SearchFragment newInstance(UserProfileVO profileVO) {
        Bundle args = new Bundle();
        args.putSerializable(PROFILE_IDENTIFIER, profileVO);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Busca por Colaborador");

        if (getArguments() != null) {
            mProfileVO = (UserProfileVO) getArguments().getSerializable(PROFILE_IDENTIFIER);
        }
        mModel = new SearchModel();
        mView = new SearchView(getActivity());
        SearchPresenter.bind(this, mView, mModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mView.getView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        changeTitle(getString(R.string.txt_share_search_news));
        setItemSelectedIndex(HomeMenuItemVO.HomeOption.BUSCA_COLAB);
        restoreSearchCache();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        changeTitle(getString(R.string.txt_share_search_news));
    }

    private void restoreSearchCache() {
        Bundle args = getArguments();
        if (args == null || !(args.getSerializable(SEARCH_RESULT_IDENTIFIER) instanceof SearchVO)) {
            return;
        }
        SearchVO search = (SearchVO) args.getSerializable(SEARCH_RESULT_IDENTIFIER);
        args.remove(SEARCH_RESULT_IDENTIFIER);
        String workplace = search.getWorkplace() != null ? search.getWorkplace() : "";
        int position = mModel.getStateList(getActivity()).indexOf(workplace);
        mView.setSearchCache(search, Math.max(position, 0));
    }

    /**
     * Opens the result list for the given search.
     */
    public void showSearchResults(SearchResultListVO results, SearchVO search) {
        Bundle args = new Bundle();
        args.putSerializable(SearchResultFragment.SEARCH_RESULTS_PARAMETER, results);
        args.putSerializable(SearchResultFragment.SEARCH_INPUT_PARAMETER, search);
        args.putSerializable(PROFILE_IDENTIFIER, mProfileVO);

        SearchResultFragment fragment = SearchResultFragment.getInstance();
        fragment.setArguments(args);
        changeContentMain(fragment);
    }
}
