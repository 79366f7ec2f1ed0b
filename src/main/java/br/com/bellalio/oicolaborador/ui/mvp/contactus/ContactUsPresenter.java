/*
 * Connects the contact form with its model in both directions. A send request from the view opens
 * the loading dialog and passes the form values to the model. The model's success or failure event
 * closes that dialog and shows the returned message. Confirming the success dialog raises the
 * view's home event, which closes the activity through its back handling.
 */
package br.com.bellalio.oicolaborador.ui.mvp.contactus;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.MessageVO;

public class ContactUsPresenter {
    public static void bind(final ContactUsActivity activity, final ContactUsView view, final ContactUsModel model){
        view.addListener(new IListener() {
            @Override
            public void handle() {
                view.showDialogLoading();
                model.sendContactUs(activity.getBaseContext(), view.getType(), view.getTitle(), view.getMessage());
            }
        }, ContactUsView.ListenerTypes.SEND_CONTACT_US);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                activity.onBackPressed();
            }
        }, ContactUsView.ListenerTypes.SHOW_HOME);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> change) {
                view.dismissDialogLoading();
                // change.get with the same type key reads the MessageVO the model fired with that
                // event.
                view.showMessageSentOk(change.get(ContactUsModel.ListenerTypes.REQUEST_SEND_CONTAC_US_SUCCESS));
            }
        }, ContactUsModel.ListenerTypes.REQUEST_SEND_CONTAC_US_SUCCESS);

        model.addListener(new IChangeListener<MessageVO>() {
            @Override
            public void handle(ChangeEvent<MessageVO> change) {
                view.dismissDialogLoading();
                view.showMessage(change.get(ContactUsModel.ListenerTypes.REQUEST_SEND_CONTAC_US_FAILURE));
            }
        }, ContactUsModel.ListenerTypes.REQUEST_SEND_CONTAC_US_FAILURE);
    }


}
