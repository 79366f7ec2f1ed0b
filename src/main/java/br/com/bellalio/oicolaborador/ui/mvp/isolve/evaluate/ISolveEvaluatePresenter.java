/*
 * Wires one evaluation view to its model for a fragment. It fills the view once with the options
 * and the item, turns the view's button events into model requests, and turns the model's result
 * events into dialogs. The dialogs' exit events are routed back to the fragment for navigation.
 * All wiring happens in the single static bind call made from the fragment's onCreate, and nothing
 * is kept in fields.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.MessageVO;

public class ISolveEvaluatePresenter {

    public static void bind(final ISolveEvaluateFragment iSolveEvaluateFragment,
                            final ISolveEvaluateView view,
                            final ISolveEvaluateModel model) {
        // Loading the options here also fills the model's option map, which the send handlers
        // below need to turn the picked text into a key.
        view.updateInfoInView(
                model.getEvaluateOptions(view.getContext()),
                model.isSolvedProblem(),
                model.getISolve());

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // Both send paths show a progress dialog first, and every model result handler
                // below dismisses it before showing its outcome dialog.
                view.showProgressDialog();
                model.sendEvaluate(view.getContext(), view.getEvaluatedOptionSelected(), view.getObservation());
            }

        }, ISolveEvaluateView.ListenerTypes.SEND_EVALUATE);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                view.showReopenProgressDialog();
                // The model sends the same request for both paths; the reopen path differs only in
                // the events that report back.
                model.sendEvaluateAndReopen(view.getContext(), view.getEvaluatedOptionSelected(), view.getObservation());
            }

        }, ISolveEvaluateView.ListenerTypes.SEND_EVALUATE_AND_REOPEN);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // Closing the evaluation dialog after success returns to the iSolve list.
                iSolveEvaluateFragment.showISolveList();
            }

        }, ISolveEvaluateView.ListenerTypes.EXIT_EVALUETE_SCREEN);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                iSolveEvaluateFragment.showISolveForm(model.getISolve());
            }

        }, ISolveEvaluateView.ListenerTypes.EXIT_EVALUETE_SCREEN_AND_REOPEN);

        // On success the message is read without a null check and shown with exit set to true, so
        // pressing OK fires EXIT_EVALUETE_SCREEN and returns to the list. The failure handlers
        // pass false, which keeps the user on this screen.
        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO message = event.get(ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_EVALUATE_SUCCESS);
                view.showEvaluateExitDialog(message.getTitle(), message.getText(), true);
            }
        }, ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_EVALUATE_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO message = event.get(ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_EVALUATE_FAILURE);
                // A failure without a server message, such as a timeout, arrives as null.
                if (message == null) {
                    view.showErrorDialog();
                    return;
                }
                view.showEvaluateExitDialog(message.getTitle(), message.getText(), false);
            }
        }, ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_EVALUATE_FAILURE);

        // Reopen success uses the reopen dialog, whose OK opens the iSolve form with the same item
        // instead of the list.
        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO message = event.get(ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_REOPEN_SUCCESS);
                view.showReopenExitDialog(message.getTitle(), message.getText(), true);
            }

        }, ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_REOPEN_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO message = event.get(ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_REOPEN_FAILURE);
                // A failure without a server message, such as a timeout, arrives as null.
                if (message == null) {
                    view.showErrorDialog();
                    return;
                }
                view.showReopenExitDialog(message.getTitle(), message.getText(), false);
            }
        }, ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_REOPEN_FAILURE);

        // Fired when the device is offline, in which case no request was sent.
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, ISolveEvaluateModel.ListenerTypes.REQUEST_I_SOLVE_ERROR);
    }

}
