/*
 * Wires one FavoriteDetailView to one FavoriteDetailModel in a single static call and keeps no
 * state of its own; the anonymous listeners capture the fragment, view and model. View events flow
 * into the model: save and edit show progress and start a request, text events run the matching
 * validator, and delete runs only when the model holds a favorite. Model events flow back to the
 * view: results dismiss progress and show a dialog, and field events set or clear error texts.
 * After wiring, the view is filled from the existing favorite or given its default spinner.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.detail;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

public class FavoriteDetailPresenter {

    public static void bind(final FavoriteDetailFragment fragment,
                             final FavoriteDetailView view,
                             final FavoriteDetailModel model) {

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // An invalid form only shows the model's fixed message, and no request is sent.
                view.displayMessageDialog(model.getValidationErrorMessage());
            }
        }, FavoriteDetailView.ListenerTypes.BUTTON_SAVE_PRESSED_NOT_VALID);

        view.addListener(new IChangeListener<FavoriteVO>() {
            @Override
            public void handle(ChangeEvent<FavoriteVO> event) {
                // Progress is shown before the asynchronous request. The success, failure and
                // ERROR listeners below each dismiss it.
                view.showProgressDialog();
                FavoriteVO favoriteVO = event.get(FavoriteDetailView.ListenerTypes.SAVE_FAVORITE);
                model.saveFavorite(fragment.getActivity(), favoriteVO);
            }
        }, FavoriteDetailView.ListenerTypes.SAVE_FAVORITE);

        view.addListener(new IChangeListener<FavoriteVO>() {
            @Override
            public void handle(ChangeEvent<FavoriteVO> event) {
                view.showProgressDialog();
                FavoriteVO favoriteVO = event.get(FavoriteDetailView.ListenerTypes.EDIT_FAVORITE);
                model.editFavorite(fragment.getActivity(), favoriteVO);
            }
        }, FavoriteDetailView.ListenerTypes.EDIT_FAVORITE);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // Exiting pops the activity's back stack, the same effect as pressing back on the
                // detail.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
            }
        }, FavoriteDetailView.ListenerTypes.EXIT_DETAIL);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String value = event.get(FavoriteDetailView.ListenerTypes.TEXT_NAME_VALIDATION);
                model.validateNameField(value);
            }
        }, FavoriteDetailView.ListenerTypes.TEXT_NAME_VALIDATION);

        view.addListener(new IChangeListener<String[]>() {
            @Override
            public void handle(ChangeEvent<String[]> event) {
                // The view packs the value at index 0 and the document type at index 1, so the
                // array needs at least two entries.
                String[] documentInfo = event.get(FavoriteDetailView.ListenerTypes.TEXT_DOCUMENT_VALIDATION);
                String value = documentInfo[0];
                String type = documentInfo[1];
                model.validateDocumentField(value, type);
            }
        }, FavoriteDetailView.ListenerTypes.TEXT_DOCUMENT_VALIDATION);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String value = event.get(FavoriteDetailView.ListenerTypes.TEXT_EMAIL_VALIDATION);
                model.validateEmailField(value);
            }
        }, FavoriteDetailView.ListenerTypes.TEXT_EMAIL_VALIDATION);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String value = event.get(FavoriteDetailView.ListenerTypes.TEXT_PHONE_VALIDATION);
                model.validatePhoneField(value);
            }
        }, FavoriteDetailView.ListenerTypes.TEXT_PHONE_VALIDATION);

        view.addListener(new IChangeListener<FavoriteVO>() {
            @Override
            public void handle(ChangeEvent<FavoriteVO> event) {
                // The favorite comes from the event, not from the model. The fragment returns it
                // as the activity result and closes the activity.
                FavoriteVO favoriteVO = event.get(FavoriteDetailView.ListenerTypes.CREATE_NEW_I_SOLVE);
                fragment.showISolveForm(favoriteVO);
            }
        }, FavoriteDetailView.ListenerTypes.CREATE_NEW_I_SOLVE);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // In new-favorite mode there is no id to delete, so the event is dropped without
                // showing any dialog.
                if (model.getFavoriteVO() == null) { return; }
                view.showDeleteProgressDialog();
                model.deleteFavorite(fragment.getActivity(), model.getFavoriteVO());
            }
        }, FavoriteDetailView.ListenerTypes.DELETE_FAVORITE);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();

                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_UPDATE_SUCCESS);
                // A success value comes from the model's onSuccess. The third argument is true for
                // every success outcome in this method and false for every failure.
                view.showSuccessDialog(messageVO.getTitle(), messageVO.getText(), true);
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_UPDATE_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_UPDATE_FAILURE);

                // A null message comes from the model's onFailure. Otherwise the server's own
                // title and text are shown.
                if (messageVO != null) {
                    view.showCustomDialog(messageVO.getTitle(), messageVO.getText(), false);
                } else {
                    HttpResponseUtil.processGenericError(fragment.getContext());
                }
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_UPDATE_FAILURE);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();

                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.SAVE_FAVORITE_SUCCESS);
                view.showSuccessDialog(messageVO.getTitle(), messageVO.getText(), true);
            }
        }, FavoriteDetailModel.ListenerTypes.SAVE_FAVORITE_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.SAVE_FAVORITE_FAILURE);
                // a network failure delivers no message
                if (messageVO != null) {
                    view.showCustomDialog(messageVO.getTitle(), messageVO.getText(), false);
                } else {
                    HttpResponseUtil.processGenericError(fragment.getContext());
                }
            }
        }, FavoriteDetailModel.ListenerTypes.SAVE_FAVORITE_FAILURE);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.DELETE_FAVORITE_SUCCESS);
                // Delete success uses showCustomDialog rather than showSuccessDialog, still
                // passing true.
                view.showCustomDialog(messageVO.getTitle(), messageVO.getText(), true);
            }
        }, FavoriteDetailModel.ListenerTypes.DELETE_FAVORITE_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> event) {
                view.dismissProgressDialog();
                MessageVO messageVO = event.get(FavoriteDetailModel.ListenerTypes.DELETE_FAVORITE_FAILURE);
                // a network failure delivers no message
                if (messageVO != null) {
                    view.showCustomDialog(messageVO.getTitle(), messageVO.getText(), false);
                } else {
                    HttpResponseUtil.processGenericError(fragment.getContext());
                }
            }
        }, FavoriteDetailModel.ListenerTypes.DELETE_FAVORITE_FAILURE);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String messageValidationError = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID);
                // One event type carries both outcomes: a string shows the error and null clears
                // it. The three field listeners below follow the same rule.
                view.setPhoneFieldError(messageValidationError);
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String messageValidationError = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID);
                view.setDocumentFieldError(messageValidationError);
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String messageValidationError = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_NAME_FIELD_NOT_VALID);
                view.setNameFieldError(messageValidationError);
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_NAME_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String messageValidationError = event.get(FavoriteDetailModel.ListenerTypes.FAVORITE_EMAIL_FIELD_NOT_VALID);
                view.setEmailFieldError(messageValidationError);
            }
        }, FavoriteDetailModel.ListenerTypes.FAVORITE_EMAIL_FIELD_NOT_VALID);

        // If filling the fields raises validation events, their listeners are already registered
        // by this point.
        if (model.getFavoriteVO() != null) {
            view.updateInfo(model.getFavoriteVO());
        } else {
            view.setDefaultSpinner();
        }

        model.addListener(new IListener() {
            @Override
            public void handle() {
                // Offline ERROR fires synchronously inside saveFavorite, editFavorite or
                // deleteFavorite, right after the progress dialog was shown. So it closes that
                // dialog before showing the error dialog.
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, FavoriteDetailModel.ListenerTypes.ERROR);
    }
}
