package br.com.bellalio.oicolaborador.ui.mvp.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.utils.DBHelper;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.SearchResultListVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;
import br.com.bellalio.oicolaborador.vo.StateVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Colleague search: the workplace (UF) choices and the POST 1/employee/find call, whose outcome
 * is fired as a ListenerTypes event.
 */
public class SearchModel extends AbstractEventer {

    /**
     * SEARCH_SUCCESS carries a non-empty SearchResultListVO; the others carry no value.
     * SEARCH_AUTH_FAILURE comes after HttpResponseUtil has already shown its dialog.
     */
    public enum ListenerTypes {
        SEARCH_SUCCESS, SEARCH_EMPTY_RESULT, SEARCH_FAILURE, SEARCH_NETWORK_FAILURE, SEARCH_AUTH_FAILURE
    }

    public SearchModel() {
    }

    /**
     * Workplace choices: "" (any workplace) first, then the 27 UF codes in alphabetical order.
     */
    public List<String> getStateList(Context context) {
        List<String> states = new ArrayList<>();
        DBHelper helper = new DBHelper(context);
        try {
            helper.createDataBase();
            Cursor cursor = helper.getData();
            while (cursor.moveToNext()) {
                states.add(cursor.getString(1));
            }
            cursor.close();
        } catch (IOException | SQLException e) {
            Timber.e(e, "Could not read the states");
        } finally {
            helper.close();
        }
        Collections.sort(states);
        states.add(0, "");
        return states;
    }

    /**
     * getStateList as StateVOs (ufName = the list text) for SearchView.setStateList.
     */
    public ArrayList<StateVO> getStateVOList(Context context) {
        ArrayList<StateVO> states = new ArrayList<>();
        for (String uf : getStateList(context)) {
            StateVO state = new StateVO();
            state.setUfName(uf);
            states.add(state);
        }
        return states;
    }

    public String deAccent(String text) {
        return StringUtils.normalize(text);
    }

    /**
     * Runs the search as given (callers de-accent the fields). Offline fires
     * SEARCH_NETWORK_FAILURE before returning.
     */
    public void search(final Context context, SearchVO search) {
        if (!Util.isOnline(context)) {
            fireListener(ListenerTypes.SEARCH_NETWORK_FAILURE);
            return;
        }
        Service.getApi().postSearchResults(search).enqueue(new DefaultCallback<List<SearchResultVO>>() {
            @Override
            public void onSuccess(List<SearchResultVO> result) {
                if (result.isEmpty()) {
                    fireListener(ListenerTypes.SEARCH_EMPTY_RESULT);
                } else {
                    fireListenerWithValue(ListenerTypes.SEARCH_SUCCESS, new SearchResultListVO(result));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (HttpResponseUtil.isAuthError(t)) {
                    HttpResponseUtil.processFailure(context, t);
                    fireListener(ListenerTypes.SEARCH_AUTH_FAILURE);
                } else if (t instanceof ServiceErrorAsException) {
                    fireListener(ListenerTypes.SEARCH_FAILURE);
                } else {
                    fireListener(ListenerTypes.SEARCH_NETWORK_FAILURE);
                }
            }
        });
    }
}
