/*
 * Connects a SearchResultView to its model and fragment in one static call. A row tap's position
 * is turned into a result by the model and handed to the fragment for navigation. The list itself
 * is filled once, at bind time.
 */
package br.com.bellalio.oicolaborador.ui.mvp.searchresult;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;

public class SearchResultPresenter {

    public static void bind(final SearchResultFragment searchFragment, final SearchResultModel model, SearchResultView view) {

        view.addListener(new IChangeListener<Integer>() {
            @Override
            public void handle(ChangeEvent<Integer> event) {

                // The value is the row position the view fired under LIST_ITEM_CLICK. It is used
                // directly as an index into the model's list.
                Integer position = event.get(SearchResultView.ListenerTypes.LIST_ITEM_CLICK);
                SearchResultVO searchResult = model.getSearchResultAtPosition(position);
                searchFragment.goToSearchResultDetails(searchResult);
            }
        }, SearchResultView.ListenerTypes.LIST_ITEM_CLICK);

        //Set list
        view.setSearchResult(model.getSearchResults(), model.getSearchInputKeyword(), model.getSearchInputName(),
                model.getSearchInputArea(), model.getSearchInputWorkplace());
    }
}
