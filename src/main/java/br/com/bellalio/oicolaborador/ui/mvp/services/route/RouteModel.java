/*
 * Fetches van data from the HTTP API and reports each outcome as an event. retrieveDestinations
 * loads route points, and loadRoutes loads the routes for one origin id. Each method checks
 * connectivity first, enqueues an asynchronous call, and fires either a success event carrying the
 * result as an array or a failure event with no value. Auth errors go to
 * HttpResponseUtil.processFailure and fire no event, so listeners then get neither success nor
 * failure.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.route;

import android.content.Context;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.RoutePointVO;
import br.com.bellalio.oicolaborador.vo.RouteVO;

import java.util.List;

public class RouteModel extends AbstractEventer {

    /**
     * Despite their names, the REQUEST_VAN events are the outcomes of retrieveDestinations, and
     * the LOAD_ROUTES events are the outcomes of loadRoutes.
     */
    public enum ListenerTypes {
        REQUEST_VAN_SUCCESS, REQUEST_VAN_FAILURE, LOAD_ROUTES_SUCCESS, LOAD_ROUTES_FAILURE
    }

    public void retrieveDestinations(final Context context) {
        if (Util.isOnline(context)) {
            Service.getApi().getDestinations().enqueue(new DefaultCallback<List<RoutePointVO>>() {
                @Override
                public void onSuccess(List<RoutePointVO> response) {
                    // The list is turned into a typed array to match the listener's generic type.
                    // An empty response gives an empty array.
                    fireListenerWithValue(ListenerTypes.REQUEST_VAN_SUCCESS, response.toArray(new RoutePointVO[0]));
                }

                @Override
                public void onFailure(Throwable t) {
                    if (HttpResponseUtil.isAuthError(t)) {
                        HttpResponseUtil.processFailure(context, t);
                        return;
                    }
                    fireListener(ListenerTypes.REQUEST_VAN_FAILURE);
                }
            });
        } else {
            // Offline, the failure fires synchronously, before this method returns.
            fireListener(ListenerTypes.REQUEST_VAN_FAILURE);
        }
    }

    /**
     * originId is passed to getRoutes as it is. It comes from the id of the selected spinner
     * point.
     */
    public void loadRoutes(final Context context, Integer originId) {
        if (Util.isOnline(context)) {
            Service.getApi().getRoutes(originId).enqueue(new DefaultCallback<List<RouteVO>>() {
                @Override
                public void onSuccess(List<RouteVO> response) {
                    fireListenerWithValue(ListenerTypes.LOAD_ROUTES_SUCCESS, response.toArray(new RouteVO[0]));
                }

                @Override
                public void onFailure(Throwable t) {
                    if (HttpResponseUtil.isAuthError(t)) {
                        HttpResponseUtil.processFailure(context, t);
                        return;
                    }
                    fireListener(ListenerTypes.LOAD_ROUTES_FAILURE);
                }
            });
        } else {
            fireListener(ListenerTypes.LOAD_ROUTES_FAILURE);
        }
    }


}
