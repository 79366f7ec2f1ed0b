/*
 * Checks connectivity and fires either a success or a failure event, with no data attached, to
 * listeners registered on this eventer. Listeners must be added before retrieveAvailableServices
 * is called to receive the result.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.list;

import android.content.Context;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.utils.Util;

public class ServicesModel extends AbstractEventer {

    public enum ListenerTypes {
        RETRIEVE_SERVICES_SUCCESS,
        RETRIEVE_SERVICES_FAILURE
    }

    public void retrieveAvailableServices(Context context) {

        if (Util.isOnline(context)) {
            fireListener(ListenerTypes.RETRIEVE_SERVICES_SUCCESS);
        } else {
            fireListener(ListenerTypes.RETRIEVE_SERVICES_FAILURE);
        }
    }

}
