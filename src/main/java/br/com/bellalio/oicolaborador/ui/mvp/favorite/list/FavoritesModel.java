/*
 * Loads the current user's favorites through the HTTP API and reports the result as
 * AbstractEventer events. REQUEST_FAVORITES_ERROR means the device is offline.
 * REQUEST_FAVORITES_FAILURE covers non-401 error codes and transport failures.
 * REQUEST_FAVORITES_SUCCESS carries the favorites as an array. Listeners must be registered before
 * the request is performed.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.list;

import android.content.Context;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.net.HttpURLConnection;
import java.util.List;

public class FavoritesModel extends AbstractEventer {
    public void performFavoritesRequest(final Context context) {
        // The offline check fires its event synchronously and sends no request, so the listeners
        // must already be in place when this is called.
        if (!Util.isOnline(context)) {
            fireListener(ListenerTypes.REQUEST_FAVORITES_ERROR);
            return;
        }
        Service.getApi().getFavorites(ProfileUtils.getCurrentUserId(context)).enqueue(new DefaultCallback<List<FavoriteVO>>() {

            @Override
            public void onSuccess(List<FavoriteVO> body) {
                // The list becomes an array because the presenter's success listener reads
                // FavoriteVO[]; an empty list gives a length-0 array.
                fireListenerWithValue(ListenerTypes.REQUEST_FAVORITES_SUCCESS, body.toArray(new FavoriteVO[0]));
            }

            @Override
            public void onError(int code, MessageVO messageVO) {
                // A 401 goes to HttpResponseUtil, and no model event is fired for it.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    HttpResponseUtil.processError(context, code, messageVO);
                } else {
                    fireListener(ListenerTypes.REQUEST_FAVORITES_FAILURE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                fireListener(ListenerTypes.REQUEST_FAVORITES_FAILURE);
            }
        });
    }

    public enum ListenerTypes {
        REQUEST_FAVORITES_SUCCESS,
        REQUEST_FAVORITES_FAILURE,
        REQUEST_FAVORITES_ERROR
    }
}
