/*
 * Wires the sales screen once by having the view load the URL held by the model.
 */
package br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail;

public class CentralSalesDetailPresenter {

    public static void bind(final CentralSalesFragment fragment, final CentralSalesDetailView view, CentralSalesDetailModel model){
        view.loadService(model.getUrl());
    }
}
