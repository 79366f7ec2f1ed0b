/*
 * Wires the services list screen. A tap event from the view, carrying the tapped ServiceItemVO, is
 * forwarded to the fragment's showServiceDetail, and the list is then filled right away.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.list;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.oicolaborador.vo.ServiceItemVO;

public class ServicesPresenter {

    public static void bind(final ServicesFragment fragment, final ServicesView view, final ServicesModel model) {

        view.addListener(new IChangeListener<ServiceItemVO>() {
            @Override
            public void handle(ChangeEvent<ServiceItemVO> event) {
                fragment.showServiceDetail(event.get(ServicesView.ListenerTypes.OPEN_SERVICE));
            }
        }, ServicesView.ListenerTypes.OPEN_SERVICE);

        // setServices, called next, closes this dialog, so it only shows while the adapter is
        // built.
        view.showProgressDialog();
        view.setServices();
    }

}
