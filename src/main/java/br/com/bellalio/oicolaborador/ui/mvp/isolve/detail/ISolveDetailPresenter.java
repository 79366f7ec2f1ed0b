/*
 * Connects the detail view and model for a fragment in a single static bind call: it fills the
 * view from the model's item, then maps view events to fragment or model calls and model events
 * back to view updates.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.detail;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolveDetailPresenter
{
    public static void bind(final ISolveDetailFragment fragment, final ISolveDetailView view, final ISolveDetailModel model)
    {
        view.updateInfo(model.getISolveVO(), false);

        // Both buttons open the evaluation form with the same item; the boolean is false for the
        // NOK button and true for the OK button.
        view.addListener(new IListener() {
            @Override public void handle() {
                fragment.showEvaluateForm(model.getISolveVO(), false);
            }
        }, ISolveDetailView.ListenerTypes.I_SOLVE_NOT_CONFIRM_CONCLUSION);

        view.addListener(new IListener() {
            @Override public void handle() {
                fragment.showEvaluateForm(model.getISolveVO(), true);
            }
        }, ISolveDetailView.ListenerTypes.I_SOLVE_CONFIRM_CONCLUSION);

        view.addListener(new IChangeListener<Integer>() {
            @Override public void handle(ChangeEvent<Integer> event) {
                // The progress dialog opened here is closed by the view itself when the parent
                // dialog is shown, or by the failure handler below.
                view.showProgressDialog();
                // The event value is the originId the view stored as the protocol view's tag, read
                // here as an Integer.
                model.getParentISolveVO(view.getView().getContext(), event.get(ISolveDetailView.ListenerTypes.OPEN_PARENT_I_SOLVE));
            }
        }, ISolveDetailView.ListenerTypes.OPEN_PARENT_I_SOLVE);

        model.addListener(new IChangeListener<ISolveVO>() {
            @Override
            public void handle(ChangeEvent<ISolveVO> event) {
                ISolveVO parentISolveVO = event.get(ISolveDetailModel.ListenerTypes.REQUEST_PARENT_I_SOLVE_SUCCESS);
                view.showParentDialog(parentISolveVO);
            }
        }, ISolveDetailModel.ListenerTypes.REQUEST_PARENT_I_SOLVE_SUCCESS);

        model.addListener(new IListener() {
            @Override public void handle() {
                view.dismissProgressDialog();
            }
        }, ISolveDetailModel.ListenerTypes.REQUEST_PARENT_I_SOLVE_FAILURE);
    }
}
