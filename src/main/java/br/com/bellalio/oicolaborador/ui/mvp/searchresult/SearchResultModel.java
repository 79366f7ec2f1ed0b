/*
 * Holds a search result list and the search input that produced it, both fixed at construction.
 * The presenter reads the list for display and for position lookups. The four input getters pass
 * each term through Util.removeAccents, so the list adapter receives accent-stripped terms.
 */
package br.com.bellalio.oicolaborador.ui.mvp.searchresult;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.SearchResultListVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;

import java.util.List;

public class SearchResultModel extends AbstractEventer {

    //Model
    private SearchResultListVO mResults;
    private SearchVO mSearchInput;

    public SearchResultModel(SearchResultListVO results, SearchVO searchInput) {
        mResults = results;
        mSearchInput = searchInput;
    }

    /* Getters */

    //List
    public List<SearchResultVO> getSearchResults(){
        return mResults.getResultList();
    }
    /**
     * position must lie in 0..size-1. Otherwise List.get throws IndexOutOfBoundsException.
     */
    public SearchResultVO getSearchResultAtPosition(int position){
        return getSearchResults().get(position);
    }

    //Helper methods
    private String getNormalized(String toNormalize){
        return Util.removeAccents(toNormalize);
    }

    //Search Input
    public String getSearchInputKeyword(){
        return getNormalized(mSearchInput.getKeyword());
    }
    public String getSearchInputName(){
        return getNormalized(mSearchInput.getName());
    }
    public String getSearchInputArea(){
        return getNormalized(mSearchInput.getArea());
    }
    public String getSearchInputWorkplace(){
        return getNormalized(mSearchInput.getWorkplace());
    }

}
