/*
 * Loads the selectable request statuses from a JSON list kept in preferences and runs the filtered
 * request list call. getISolveStatus builds and caches the status map that
 * performFilterISolveRequest reads, so it must run first. Results are not returned; they are
 * reported through the ListenerTypes events, and some events carry the received ISolveListVO.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.list;

import android.content.Context;

import br.com.bellalio.log.LogUtil;
import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveListVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ISolveModel extends AbstractEventer {
    public static final String KEY_SHOW_ALL = "SHOW_ALL";

    private List<String> values;
    /**
     * Keyed by each entry's value and kept in insertion order; null until a stored status list has
     * been parsed.
     */
    private Map<String, ISolveConfigTypeVO> mapStatus;

    public List<ISolveConfigTypeVO> getISolveStatus(Context context) {

        if (mapStatus == null) {
            String statusListStr = PreferencesSafeUtils.getStringPreference(context, R.string.pref_i_solve_status_list, null);
            // With no stored list, the map stays null, an empty list is returned, and parsing is
            // tried again on the next call.
            if (statusListStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(statusListStr);

                    // LinkedHashMap keeps the show-all entry first and the rest in JSON order. An
                    // entry whose value repeats an earlier one replaces it but keeps the earlier
                    // position.
                    mapStatus = new LinkedHashMap<>(jsonArray.length());

                    // First entry lets the user list requests of every status
                    ISolveConfigTypeVO vo = new ISolveConfigTypeVO(KEY_SHOW_ALL, "Todas as solicitações", "");
                    mapStatus.put(vo.value, vo);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        vo = new ISolveConfigTypeVO(jsonArray.getJSONObject(i));
                        mapStatus.put(vo.value, vo);
                    }

                } catch (JSONException e) {
                    // If parsing fails partway, the entries put so far stay in the now non-null
                    // map and are returned from then on.
                    LogUtil.error("ISolveConfigTypeVO", "Error while parsing [" + statusListStr + "]", e);
                }
            }
        }

        if (mapStatus == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mapStatus.values());
    }

    public void performFilterISolveRequest(final Context context, String status) {

        // status must match a value key in mapStatus; otherwise get returns null and reading key
        // throws.
        final String key = mapStatus.get(status).key;

        if (Util.isOnline(context)) {

            // An entry whose key is KEY_SHOW_ALL sends null in place of a key; any other entry
            // sends its key.
            Service.getApi().getISolve(ProfileUtils.getCurrentUserId(context), KEY_SHOW_ALL.equals(key) ? null : key)
                    .enqueue(new DefaultCallback<ISolveListVO>() {
                @Override
                public void onSuccess(ISolveListVO iSolveListVO) {
                    // An empty array still carries the list VO, so listeners can read its
                    // canOpenNew flag.
                    if (iSolveListVO.iSolvesVO.length > 0) {
                        fireListenerWithValue(ListenerTypes.REQUEST_FILTER_I_SOLVE_SUCCESS, iSolveListVO);
                    } else {
                        fireListenerWithValue(ListenerTypes.REQUEST_FILTER_NO_I_SOLVE, iSolveListVO);
                    }
                }

                @Override
                public void onError(int statusCode, MessageVO messageVO) {
                	// A 401 is handed to HttpResponseUtil and fires no event of this model.
                	if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                		HttpResponseUtil.processError(context, statusCode, messageVO);
                		return;
                	}
                	
                    super.onError(statusCode, messageVO);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    fireListener(ListenerTypes.REQUEST_FILTER_I_SOLVE_FAILURE);
                }
            });

        } else {
            // No call is made while offline; only this event fires.
            fireListener(ListenerTypes.REQUEST_FILTER_I_SOLVE_ERROR);
        }
    }

    public enum ListenerTypes {
        REQUEST_FILTER_I_SOLVE_SUCCESS,
        REQUEST_FILTER_I_SOLVE_FAILURE,
        REQUEST_FILTER_NO_I_SOLVE,
        REQUEST_FILTER_I_SOLVE_ERROR
    }

}
