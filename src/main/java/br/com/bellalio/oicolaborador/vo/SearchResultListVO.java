/*
 * Builds a list of SearchResultVO entries by parsing each object in a JSON array, or wraps a list
 * that already exists. The JSON constructor fails as a whole with JSONException if any element is
 * not an object or lacks a required field.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to store a list of SearchResultVO from caught JSONArray object
 */
public class SearchResultListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SearchResultVO> mResultList;

    public SearchResultListVO(JSONArray list) throws JSONException {
        mResultList = new ArrayList<>();
        // Parsing stops at the first bad element and the exception propagates, so no partial list
        // is kept.
        for (int i = 0; i < list.length(); i++) {
            JSONObject resultJson = list.getJSONObject(i);
            mResultList.add(new SearchResultVO(resultJson));
        }
    }

    public SearchResultListVO(List<SearchResultVO> result) {
        // The given list is stored as is, with no copy, so later changes to it show through
        // getResultList.
        mResultList = result;
    }

    public List<SearchResultVO> getResultList() {
        return mResultList;
    }


}
