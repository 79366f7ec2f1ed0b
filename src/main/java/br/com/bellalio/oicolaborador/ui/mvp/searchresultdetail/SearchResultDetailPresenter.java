package br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail;

import android.content.DialogInterface;

import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.utils.ServerURLsUtil;

/**
 * Implementação da ponte entre a visão e o modelo da mesma forma, assim
 * como o registro dos eventos da visão para que estes acionem eventos no modelo
 * ou atualizações na visão
 */
public class SearchResultDetailPresenter {

    // vinculando todos os eventos e entre modelo e visão
    public static void bind(final SearchResultDetailFragment searchFragment, final SearchResultDetailModel model, final SearchResultDetailView view) {
        // atualizando dados da visão já que o construtor nada faz
        view.setName(model.getResultName());
        // para cada dado presente se houver a visão deve ser exibida
        if(model.getResultCellphone() != null) {
            // The phone text is set only when a number exists. Otherwise the section is hidden
            // just below.
            view.setPhone(model.getResultCellphone());
        }
        // Besides toggling the phone section, this call also hides the share-app container.
        view.setPhoneLayoutVisible(model.getResultCellphone() != null ? true : false);
        if(model.getResultEmail() != null) {
            view.setEmail(model.getResultEmail());
        }
        // The add-to-contacts button needs both a phone and an e-mail, so the contacts insert
        // always receives a name, a number and an address.
        view.setEmailLayoutVisible(model.getResultEmail() != null ? true : false);
        // evitando que seja inserido um contato sem telefone e/ou email
        view.setAddToContactsButtonVisible(model.getResultCellphone() == null || model.getResultEmail() == null ? false : true);
        view.setArea(model.getResultArea());
        view.setWorkplace(model.getResultWorkplace());
        view.setRole(model.getResultRole());
        // The picture URL is built from the result id as a string, so id 123 is passed as "123".
        view.setPhoto(ServerURLsUtil.getPictureUrl(String.valueOf(model.getResultId())));

        // evento para adicionar o resultado pesquisado na lista de contatos
        view.addListener(new IListener() {
            @Override
            public void handle() {
                // The values are read from the model at click time.
                searchFragment.startAddToContactsIntent(model.getResultName(), model.getResultCellphone(), model.getResultEmail());
            }
            // registrando que a visão está enviado o evento para adicionar o contato
        }, SearchResultDetailView.ListenerTypes.ADD_CONTACT_CLICK);

        // evento para chamar o resultado selecionado
        view.addListener(new IListener() {
            @Override
            public void handle() {
                model.firePhoneCall();
            }
        // registrando que a visão está envidando o evento de que deve chamar para o número do resultado
        }, SearchResultDetailView.ListenerTypes.CALL_PHONE_CLICK);

        // Each action follows the same path. The view click asks the model, the model picks the
        // dialog event or the direct event from the preference, and both events end in the same
        // fragment call.
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.showIntentWarningDialog(new SearchResultDetailView.OnCheckboxedDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // A ticked box means "do not warn again", so the stored preference is its
                        // negation. The action still runs, because the dialog has no other way
                        // out.
                        model.setClickToActionShowDialogPreference(!isChecked);
                        searchFragment.startCallPhoneIntent(model.getResultCellphone());
                    }
                });
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_PHONE_CALL_DIALOG);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                searchFragment.startCallPhoneIntent(model.getResultCellphone());
            }
            // registrando que o modelo está envidando o evento de que deve chamar para o número do resultado
        }, SearchResultDetailModel.ListenerTypes.MAKE_PHONE_CALL);

        // evento para enviar um email
        view.addListener(new IListener() {
            @Override
            public void handle() {
                model.fireEmailCall();
            }
        // registrando que a visão está enviado o evento para enviar um email
        }, SearchResultDetailView.ListenerTypes.SEND_EMAIL_CLICK);

        // evento para compartilhar o aplicativo com o resultado selecionado
        view.addListener(new IListener() {
            @Override
            public void handle() {
                model.shareApp();
                // The SMS is handed to SmsManager first, then the server is told about it. If
                // shareApp throws, the registration is skipped.
                searchFragment.registerSendSms(model.getResultId());
            }
        }, SearchResultDetailView.ListenerTypes.SHARE_APP_CLICK);

        // evento para apresentar um dialog confirmando o compartilhamento
        // do aplicativo com o resultado selecionado
        model.addListener(new IListener() {
            @Override
            public void handle() {
                // Shown as success without any delivery check.
                view.showMessageSharedAppDialog();
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_SHARED_APP_DIALOG);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.showIntentWarningDialog(new SearchResultDetailView.OnCheckboxedDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Same rule as for calls: the checkbox turns the warning off, and the
                        // e-mail still opens.
                        model.setClickToActionShowDialogPreference(!isChecked);
                        searchFragment.startSendEmailIntent(model.getResultEmail());
                    }
                });
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_EMAIL_SENDING_DIALOG);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                searchFragment.startSendEmailIntent(model.getResultEmail());
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_EMAIL_SENDING);

        // evento para enviar um sms para o resultado escolhido
        view.addListener(new IListener() {
            @Override
            public void handle() {
                model.fireSmsCall();
            }
        }, SearchResultDetailView.ListenerTypes.SEND_SMS_CLICK);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.showIntentWarningDialog(new SearchResultDetailView.OnCheckboxedDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Same rule as for calls: the checkbox turns the warning off, and the SMS
                        // app still opens.
                        model.setClickToActionShowDialogPreference(!isChecked);
                        searchFragment.startSendSmsIntent(model.getResultCellphone());
                    }
                });
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_SMS_SENDING_DIALOG);

        model.addListener(new IListener() {
            @Override
            public void handle() {
                searchFragment.startSendSmsIntent(model.getResultCellphone());
            }
        }, SearchResultDetailModel.ListenerTypes.MAKE_SMS_SENDING);
    }
}
