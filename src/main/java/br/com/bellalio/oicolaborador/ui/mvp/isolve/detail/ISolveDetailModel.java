/*
 * Holds the ISolveVO shown on the detail screen and fetches a related parent item on request,
 * reporting the outcome to listeners through the two ListenerTypes events. The presenter
 * subscribes to those events and calls getParentISolveVO when the user opens a linked protocol.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.detail;

import android.content.Context;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import java.net.HttpURLConnection;

public class ISolveDetailModel extends AbstractEventer
{

    private final ISolveVO iSolveVO;

    public ISolveDetailModel(ISolveVO iSolveVO)
    {
        this.iSolveVO = iSolveVO;
    }

    public ISolveVO getISolveVO()
    {
        return iSolveVO;
    }

    public void getParentISolveVO(final Context context, Integer parentISolveId)
    {
        // When offline the failure event fires at once, on the caller's thread, before any request
        // is built.
        if (Util.isOnline(context)) {

            Service.getApi().getParentISolve(parentISolveId).enqueue(new DefaultCallback<ISolveVO>() {
                @Override
                public void onSuccess(ISolveVO responseBody) {
                    fireListenerWithValue(ListenerTypes.REQUEST_PARENT_I_SOLVE_SUCCESS, responseBody);
                }

                @Override
                public void onError(int codeHttp, MessageVO msg) {
                    // Error responses fire neither event: a 401 goes to processError with the
                    // context, any other status to the inherited DefaultCallback handling.
                    if(codeHttp == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        HttpResponseUtil.processError(context, codeHttp, msg);
                    }else {
                        super.onError(codeHttp, msg);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    fireListener(ListenerTypes.REQUEST_PARENT_I_SOLVE_FAILURE);
                }
            });
        } else {
            fireListener(ListenerTypes.REQUEST_PARENT_I_SOLVE_FAILURE);
        }
    }

    public enum ListenerTypes
    {
        REQUEST_PARENT_I_SOLVE_SUCCESS,
        REQUEST_PARENT_I_SOLVE_FAILURE
    }
}
