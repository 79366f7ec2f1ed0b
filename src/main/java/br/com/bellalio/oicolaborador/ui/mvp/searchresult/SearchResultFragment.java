/*
 * Shows the results of a staff search and opens a detail screen for the tapped entry. onCreate
 * reads three arguments: the result list, the search input that produced it, and the user profile.
 * It builds SearchResultModel and SearchResultView from them and binds both through
 * SearchResultPresenter, which fills the list straight away. onCreateView then only hands back the
 * root of that view, so it depends on onCreate having run first. A key listener on the root makes
 * the back key clear the back stack and pass the search input to the fragment left on top, so that
 * fragment can refill its form.
 */
package br.com.bellalio.oicolaborador.ui.mvp.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.search.SearchFragment;
import br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail.SearchResultDetailFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.SearchResultListVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class SearchResultFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate. Callers must store the results and the search input under
     * them as Serializable values.
     */
    public static final String SEARCH_RESULTS_PARAMETER = "kSearchResultIntent";
    public static final String SEARCH_INPUT_PARAMETER = "kSearchResultInputIntent";

    private static SearchResultFragment searchFragment = null;

    private View view;
    private SearchResultView mView;
    private SearchResultModel mModel;
    private UserProfileVO userProfileVO;

    /**
     * Returns the stored static instance when one is set, and otherwise a new, argument-less
     * fragment that still needs arguments before use.
     */
    public static SearchResultFragment getInstance() {
        return (null != searchFragment) ? searchFragment
                : new SearchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is created again, the same root is reused. It is first taken
        // out of the incoming container so that it can be attached again without already having a
        // parent.
        if (view != null) {
            if (container != null) {
                container.removeView(mView.getView());
            }
        } else {
            view = mView.getView();
        }
        return mView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Busca por Colaborador Resultado");

        mContext = getActivity();

        //Retrieves parameters
        SearchResultListVO result = (SearchResultListVO) getArguments().getSerializable(SEARCH_RESULTS_PARAMETER);
        final SearchVO searchInput = (SearchVO) getArguments().getSerializable(SEARCH_INPUT_PARAMETER);
        userProfileVO = (UserProfileVO) getArguments().getSerializable(SearchFragment.PROFILE_IDENTIFIER);
        mModel = new SearchResultModel(result, searchInput);
        mView = new SearchResultView(mContext);

        // Needs the model and view built first, since bind fills the list immediately.
        SearchResultPresenter.bind(this, mModel, mView);

        // The root must be focusable in touch mode and hold focus, or it would not receive the
        // back key events handled below.
        mView.getView().setFocusableInTouchMode(true);
        mView.getView().requestFocus();
        mView.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Only key-up of back is consumed by returning true. Key-down of back and
                    // every other key return false and go on to normal handling.
                    if(event.getAction() == KeyEvent.ACTION_UP ){
                        // Clears the whole back stack, then hands the search input to the fragment
                        // left on top under SearchFragment.SEARCH_RESULT_IDENTIFIER.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Takes the last fragment in the manager's list. If it is being removed,
                        // the input is merged into its existing arguments. If it is not added, its
                        // arguments are replaced. If it is added and not being removed, it
                        // receives nothing.
                        if(getFragmentManager().getFragments().size() > 0){
                            Fragment f = getFragmentManager().getFragments().get(getFragmentManager().getFragments().size()-1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(SearchFragment.SEARCH_RESULT_IDENTIFIER, searchInput);
                            if(f.isRemoving()){
                                f.getArguments().putAll(bundle);
                            }else if(!f.isAdded()){
                                f.setArguments(bundle);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The detail fragment gets the chosen result plus the profile carried over from this
     * fragment's arguments. It then replaces the main content through the inherited
     * changeContentMain.
     */
    public void goToSearchResultDetails(SearchResultVO searchResult){
        SearchResultDetailFragment detailFragment = new SearchResultDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SearchResultDetailFragment.SEARCH_RESULT_PARAMETER, searchResult);
        bundle.putSerializable(SearchFragment.PROFILE_IDENTIFIER, userProfileVO);
        detailFragment.setArguments(bundle);
        changeContentMain(detailFragment);

        //Hide the keyboard
        hideSoftKeyboard();
    }

    private void hideSoftKeyboard (){
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses whichever view currently has focus in the activity to get the window token.
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

}
