package br.com.bellalio.oicolaborador.ui.mvp.search;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.SearchResultListVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;

public class SearchPresenter {

    /**
     * Wires the form buttons to SearchModel.search and the search outcome back to the view and
     * fragment, then fills the workplace spinner.
     */
    public static void bind(final SearchFragment fragment, final SearchView view, final SearchModel model) {
        // The search that is running, handed to the result screen with its results.
        final SearchVO[] current = new SearchVO[1];

        view.addListener(new IListener() {
            @Override
            public void handle() {
                SearchVO search = new SearchVO();
                search.setKeyword(model.deAccent(view.getInputtedKeyword()));
                search.setName(model.deAccent(view.getInputtedName()));
                search.setArea(model.deAccent(view.getInputtedArea()));
                search.setWorkplace(model.deAccent(view.getInputtedWorkplace()));

                if (StringUtils.isEmpty(search.getKeyword()) && StringUtils.isEmpty(search.getName())
                        && StringUtils.isEmpty(search.getArea()) && StringUtils.isEmpty(search.getWorkplace())) {
                    view.showEmptyFormDialog();
                    return;
                }

                current[0] = search;
                view.hideKeyboard();
                view.showProgressDialog();
                model.search(fragment.getActivity(), search);
            }
        }, SearchView.ListenerTypes.SEARCH_BUTTON_PRESSED);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                view.clearForm();
            }
        }, SearchView.ListenerTypes.CLEAR_BUTTON_PRESSED);

        model.addListener(new IChangeListener<SearchResultListVO>() {
            @Override
            public void handle(ChangeEvent<SearchResultListVO> event) {
                view.dismissProgressDialog();
                fragment.showSearchResults(event.get(SearchModel.ListenerTypes.SEARCH_SUCCESS), current[0]);
            }
        }, SearchModel.ListenerTypes.SEARCH_SUCCESS);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showEmptyResultsDialog();
            }
        }, SearchModel.ListenerTypes.SEARCH_EMPTY_RESULT);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, SearchModel.ListenerTypes.SEARCH_FAILURE);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showNetworkErrorDialog();
            }
        }, SearchModel.ListenerTypes.SEARCH_NETWORK_FAILURE);

        // HttpResponseUtil has already shown its own dialog.
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
            }
        }, SearchModel.ListenerTypes.SEARCH_AUTH_FAILURE);

        view.setStateList(model.getStateVOList(fragment.getActivity()));
    }
}
