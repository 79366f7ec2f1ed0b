/*
 * Connects the detail view to its model by starting the web view load with the model's URL as soon
 * as bind runs.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.detail;

public class ServiceDetailPresenter {

    public static void bind(final ServiceDetailFragment fragment, final ServiceDetailView view, final ServiceDetailModel model) {

        view.loadService(model.getUrl());
    }

}
