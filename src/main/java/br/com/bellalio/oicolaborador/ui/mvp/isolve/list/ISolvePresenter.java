/*
 * Connects one ISolveView and one ISolveModel to their fragment by registering listeners on both.
 * View events become navigation in the fragment or a filter request on the model. Each model
 * outcome closes the progress dialog opened for the request and then updates the view.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.list;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.ISolveListVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolvePresenter {

    public static void bind(final ISolveFragment fragment, final ISolveView view, final ISolveModel model) {

        // The spinner gets its statuses before any listener is attached, and this call fills the
        // model's status map that performFilterISolveRequest later reads.
        view.setStatus(model.getISolveStatus(view.getView().getContext()));

        view.addListener(new IListener() {
            @Override
            public void handle() {
                fragment.showISolveForm();
            }
        }, ISolveView.ListenerTypes.NEW_I_SOLVE);

        view.addListener(new IChangeListener<ISolveVO>() {
            @Override
            public void handle(ChangeEvent<ISolveVO> event) {
                // Values sent with fireListenerWithValue are read back under the same listener
                // type they were fired with.
                ISolveVO iSolveSelected = event.get(ISolveView.ListenerTypes.DETAIL_I_SOLVE);
                fragment.showISolveDetail(iSolveSelected);
            }

        }, ISolveView.ListenerTypes.DETAIL_I_SOLVE);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                view.showProgressDialog();
                // The selected item's text is used as the lookup key in the model's status map.
                String status = view.getStatusSelected();
                model.performFilterISolveRequest(view.getView().getContext(), status);
            }

        }, ISolveView.ListenerTypes.CHANGE_STATUS_FILTER);

        // Success and empty-result events use IChangeListener because they carry the ISolveListVO;
        // the failure and offline events carry nothing.
        model.addListener(new IChangeListener<ISolveListVO>() {
            @Override
            public void handle(ChangeEvent<ISolveListVO> event) {
                view.dismissProgressDialog();
                ISolveListVO iSolvesVO = event.get(ISolveModel.ListenerTypes.REQUEST_FILTER_I_SOLVE_SUCCESS);
                view.setISolves(iSolvesVO);
            }
        }, ISolveModel.ListenerTypes.REQUEST_FILTER_I_SOLVE_SUCCESS);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, ISolveModel.ListenerTypes.REQUEST_FILTER_I_SOLVE_FAILURE);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showNoConnectionDialog();
            }
        }, ISolveModel.ListenerTypes.REQUEST_FILTER_I_SOLVE_ERROR);

        model.addListener(new IChangeListener<ISolveListVO>() {
            @Override
            public void handle(ChangeEvent<ISolveListVO> event) {
                view.dismissProgressDialog();
                view.showNoISolveLayout();

                ISolveListVO iSolvesVO = event.get(ISolveModel.ListenerTypes.REQUEST_FILTER_NO_I_SOLVE);
                // Even when there are no requests, the FAB follows canOpenNew from the response.
                view.toggleFabVisibility(iSolvesVO.canOpenNew);
            }

        }, ISolveModel.ListenerTypes.REQUEST_FILTER_NO_I_SOLVE);
    }
}
