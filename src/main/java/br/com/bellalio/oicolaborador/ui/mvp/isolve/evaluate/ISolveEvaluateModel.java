/*
 * Holds the iSolve item and the solved flag for the evaluation screen, supplies the options the
 * user can pick, and sends the evaluation to the server. getEvaluateOptions parses the stored
 * option list once and caches it in a map from option text to config. sendEvaluate later uses that
 * map to turn the text the user picked back into the option key, so options must be loaded before
 * a send. Results come back as ListenerTypes events fired through AbstractEventer, and the reopen
 * flag decides which success or failure event is used.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.log.LogUtil;
import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveEvaluateVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ISolveEvaluateModel extends AbstractEventer {

    private Map<String, ISolveConfigTypeVO> mapEvaluateOptions;
    private ISolveVO iSolve;
    private boolean solvedProblem;

    public ISolveEvaluateModel(ISolveVO iSolve, boolean solvedProblem) {
        this.iSolve = iSolve;
        this.solvedProblem = solvedProblem;
    }

    /**
     * These are the events the presenter listens for. Success and failure events carry a MessageVO
     * payload, which may be null on failure. REQUEST_I_SOLVE_ERROR carries no payload and means
     * the device was offline.
     */
    public enum ListenerTypes {
        REQUEST_I_SOLVE_EVALUATE_SUCCESS,
        REQUEST_I_SOLVE_EVALUATE_FAILURE,
        REQUEST_I_SOLVE_REOPEN_SUCCESS,
        REQUEST_I_SOLVE_REOPEN_FAILURE,
        REQUEST_I_SOLVE_ERROR
    }

    public ISolveVO getISolve(){
        return iSolve;
    }

    public List<ISolveConfigTypeVO> getEvaluateOptions(Context ctx) {
        String storedEvaluateOptions;

        // A solved problem offers the analysis list, and an unsolved one offers the list of
        // reasons it stayed unsolved. Both lists are read from preferences as strings and parsed
        // as JSON arrays.
        if (solvedProblem) {
            storedEvaluateOptions = PreferencesSafeUtils.getStringPreference(ctx, R.string.pref_i_solve_analysis_list, null);
        } else {
            storedEvaluateOptions = PreferencesSafeUtils.getStringPreference(ctx, R.string.pref_i_solve_motives_unresolved_list, null);
        }

        // The map is built only on the first call that finds stored data, and later calls reuse
        // it. Keys are each option's value. If two entries share a value, one entry remains,
        // holding the later config in the position of the first. LinkedHashMap keeps the stored
        // order for display.
        if (mapEvaluateOptions == null && !TextUtils.isEmpty(storedEvaluateOptions)) {
            try {
                JSONArray configArray = new JSONArray(storedEvaluateOptions);
                mapEvaluateOptions = new LinkedHashMap<>(configArray.length());
                for (int i = 0; i < configArray.length(); i++) {
                    ISolveConfigTypeVO configTypeVO = new ISolveConfigTypeVO(configArray.getJSONObject(i));
                    mapEvaluateOptions.put(configTypeVO.value, configTypeVO);
                }
            } catch (JSONException e) {
                // If parsing fails after the map was created, the entries read before the error
                // stay in the map. Because the map is no longer null, parsing is not tried again.
                LogUtil.error("ISolveConfigTypeVO", "Error while parsing [" + storedEvaluateOptions + "]", e);
            }
        }

        // Returns an empty list when nothing is stored or parsing failed before the map existed,
        // so the view then shows no options.
        if (mapEvaluateOptions == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mapEvaluateOptions.values());
    }

    public void sendEvaluateAndReopen(final Context context, String evaluateOptionSelected, String observation) {
        sendEvaluate(context, evaluateOptionSelected, observation, true);
    }

    public void sendEvaluate(final Context context, String evaluateOptionSelected, String observation) {
        sendEvaluate(context, evaluateOptionSelected, observation, false);
    }

    /**
     * Both public variants send the same request, and reopen only chooses between the EVALUATE and
     * REOPEN events. When the device is offline, no request is made and REQUEST_I_SOLVE_ERROR is
     * fired instead.
     */
    private void sendEvaluate(final Context context, String evaluateOptionSelected, String observation,
                             final boolean reopen) {
        if (Util.isOnline(context)) {
            ISolveEvaluateVO evaluate = new ISolveEvaluateVO();
            evaluate.idISolve = iSolve.id;
            evaluate.observation = observation;
            evaluate.problemResolved = solvedProblem;

            // The view passes the option text, or an empty string when nothing is checked. A text
            // that is not in the map leaves key unset.
            if (mapEvaluateOptions != null && mapEvaluateOptions.containsKey(evaluateOptionSelected)) {
                ISolveConfigTypeVO configSelected = mapEvaluateOptions.get(evaluateOptionSelected);
                if (configSelected != null) {
                    evaluate.key = configSelected.key;
                }
            }

            Service.getApi()
                    .sendISolveEvaluate(evaluate)
                    .enqueue(new DefaultCallback<MessageVO>() {

                        @Override
                        public void onSuccess(MessageVO success) {
                            if (!reopen) {
                                fireListenerWithValue(
                                        ListenerTypes.REQUEST_I_SOLVE_EVALUATE_SUCCESS,
                                        success);
                            } else {
                                fireListenerWithValue(
                                        ListenerTypes.REQUEST_I_SOLVE_REOPEN_SUCCESS,
                                        success);
                            }
                        }

                        @Override
                        public void onError(int code, MessageVO message) {
                            // A 401 is handed to HttpResponseUtil and fires no model event here.
                            // Other codes go to DefaultCallback's handling.
                            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                HttpResponseUtil.processError(context, code, message);
                                return;
                            }
                            super.onError(code, message);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Only a ServiceErrorAsException carries a server message. Any other
                            // throwable yields a null payload, which the presenter shows as a
                            // generic error.
                            MessageVO error = null;
                            if (t instanceof ServiceErrorAsException) {
                                error = ((ServiceErrorAsException) t).getContent();
                            }
                            if (!reopen) {
                                fireListenerWithValue(
                                        ListenerTypes.REQUEST_I_SOLVE_EVALUATE_FAILURE,
                                        error);
                            } else {
                                fireListenerWithValue(
                                        ListenerTypes.REQUEST_I_SOLVE_REOPEN_FAILURE,
                                        error);
                            }
                        }

                    });
        } else {
            fireListener(ListenerTypes.REQUEST_I_SOLVE_ERROR);
        }
    }

    public boolean isSolvedProblem() {
        return solvedProblem;
    }

}
