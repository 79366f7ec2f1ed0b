/*
 * Connects RouteView and RouteModel through event listeners. When the user picks an origin, the
 * view fires LOAD_ROUTES with that origin's id. The presenter then shows a progress dialog and
 * calls model.loadRoutes, whose success event fills the route list and whose failure event shows
 * an error. bind first registers every listener and then requests the origins, whose success fills
 * the spinner. On both success and failure of the origins request, the van message from the user
 * profile's configs is shown.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.route;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.GenericConfigVO;
import br.com.bellalio.oicolaborador.vo.RoutePointVO;
import br.com.bellalio.oicolaborador.vo.RouteVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class RoutePresenter {

    /**
     * The listeners must be registered before retrieveDestinations is called. When offline, the
     * failure event fires synchronously, and a listener added later would miss it.
     */
    public static void bind(final RouteFragment fragment, final RouteView view, final RouteModel model) {
        view.addListener(new IChangeListener<Integer>() {
            @Override
            public void handle(ChangeEvent<Integer> changeEvent) {
                view.showProgressDialog(R.string.services_schedule_routes);
                // Event values are looked up by event type, so the key must match the type the
                // view fired.
                Integer originId = changeEvent.get(RouteView.ListenerTypes.LOAD_ROUTES);
                model.loadRoutes(fragment.getActivity(), originId);
            }
        }, RouteView.ListenerTypes.LOAD_ROUTES);

        model.addListener(new IChangeListener<RouteVO[]>() {
            @Override
            public void handle(ChangeEvent<RouteVO[]> changeEvent) {
                RouteVO[] routes = changeEvent.get(RouteModel.ListenerTypes.LOAD_ROUTES_SUCCESS);
                view.updateRoutes(routes);
                view.dismissProgressDialog();
            }
        }, RouteModel.ListenerTypes.LOAD_ROUTES_SUCCESS);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, RouteModel.ListenerTypes.LOAD_ROUTES_FAILURE);

        model.addListener(new IChangeListener<RoutePointVO[]>() {
            @Override
            public void handle(ChangeEvent<RoutePointVO[]> changeEvent) {
                RoutePointVO[] destinations = changeEvent.get(RouteModel.ListenerTypes.REQUEST_VAN_SUCCESS);
                view.updateOrigins(destinations);
                view.dismissProgressDialog();
                UserProfileVO profileVO = fragment.getUserProfile();
                // Each config whose key equals the van message key calls showAlert. If there are
                // duplicates, the last one's text stays, because showAlert overwrites the text.
                if (profileVO != null && profileVO.genericConfigList != null) {
                    for (GenericConfigVO config : profileVO.genericConfigList) {
                        if (config.key.equals(GenericConfigVO.GENERIC_CONFIG_VAN_MESSAGE)) {
                            view.showAlert(config.value);
                        }
                    }
                }
            }
        }, RouteModel.ListenerTypes.REQUEST_VAN_SUCCESS);

        // Repeats the van-message check so the alert appears even when the origins could not be
        // loaded.
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
                UserProfileVO profileVO = fragment.getUserProfile();
                if (profileVO != null && profileVO.genericConfigList != null) {
                    for (GenericConfigVO config : profileVO.genericConfigList) {
                        if (config.key.equals(GenericConfigVO.GENERIC_CONFIG_VAN_MESSAGE)) {
                            view.showAlert(config.value);
                        }
                    }
                }
            }
        }, RouteModel.ListenerTypes.REQUEST_VAN_FAILURE);

        // The progress dialog started here is dismissed by whichever origins listener runs.
        view.showProgressDialog(R.string.services_schedule_origin);
        model.retrieveDestinations(fragment.getActivity());
    }

}
