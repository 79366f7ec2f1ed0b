package br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail;

import android.telephony.SmsManager;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.utils.PrefsWrapper;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

/**
 * Implementação da regra de negócios e entidades da tela de detalhe dos resultados
 * da pesquisa
 */
public class SearchResultDetailModel extends AbstractEventer {

    // representação do evento que será propagado
    public enum ListenerTypes {
        /**
         * Each action has a plain event and a _DIALOG event. The _DIALOG event asks listeners to
         * show the warning before acting.
         */
        MAKE_PHONE_CALL,
        MAKE_SMS_SENDING,
        MAKE_EMAIL_SENDING,
        MAKE_PHONE_CALL_DIALOG,
        MAKE_SMS_SENDING_DIALOG,
        MAKE_EMAIL_SENDING_DIALOG,
        /**
         * Fired after the share SMS is handed to the system.
         */
        MAKE_SHARED_APP_DIALOG,
    }

    private PrefsWrapper mPrefs;
    // detalhes do resultado
    private SearchResultVO mSearchResult;
    private UserProfileVO profileVO;

    public SearchResultDetailModel(UserProfileVO profileVO, SearchResultVO searchResult, PrefsWrapper prefs) {
        this.profileVO = profileVO;
        mSearchResult = searchResult;
        mPrefs = prefs;
    }

    /**
     * Evento para obter o nome do resultado
     */
    public String getResultName() {
        return mSearchResult.getName();
    }

    /**
     * Evento para obter a área do resultado
     */
    public String getResultArea() {
        return mSearchResult.getArea();
    }

    /**
     * Evento para obter o celular do resultado
     */
    public String getResultCellphone() {
        return mSearchResult.getCellphone();
    }

    /**
     * Evento para obter o e-mail do resultado
     */
    public String getResultEmail() {
        return mSearchResult.getEmail();
    }

    /**
     * Evento para obter cargo do resultado
     */
    public String getResultRole() {
        return mSearchResult.getRole();
    }

    /**
     * Evento para obter o local de trabalho do resultado
     */
    public String getResultWorkplace() {
        return mSearchResult.getWorkplace();
    }

    /**
     * Evento para obter id do resultado
     */
    public long getResultId() {
        return mSearchResult.getId();
    }

    /**
     * true means the warning dialog is shown before each call, SMS or e-mail.
     */
    public void setClickToActionShowDialogPreference(boolean value) {
        mPrefs.setClickToActionShowDialogPref(value);
    }

    /**
     * Indica se o dialog de aviso "Click to Action" deve ser exibido
     */
    private boolean isClickToActionShowDialogPreference() {
        return mPrefs.getClickToActionShowDialogPref();
    }

    /**
     * Evento que deve sinalizar que algum objeto deve chamar uma chamada
     * para o telefone do resultado do objeto
     */
    public void firePhoneCall() {

        // When the preference is set, only the dialog event fires here. The call itself is left to
        // whoever handles that dialog.
        if(isClickToActionShowDialogPreference()) {
            fireListener(ListenerTypes.MAKE_PHONE_CALL_DIALOG);
        } else {
            fireListener(ListenerTypes.MAKE_PHONE_CALL);
        }
    }

    /**
     * Evento que deve sinalizar que algum objeto deve enviar um e-mail
     * para o e-mail do resultado selecionado
     */
    public void fireEmailCall() {
        if(isClickToActionShowDialogPreference()) {
            fireListener(ListenerTypes.MAKE_EMAIL_SENDING_DIALOG);
        } else {
            fireListener(ListenerTypes.MAKE_EMAIL_SENDING);
        }

    }

    /**
     * Envento que deve sinalizar que algum objeto deve enviar um SMS
     * para o resultado selecionado
     */
    public void fireSmsCall() {
        if(isClickToActionShowDialogPreference()) {
            fireListener(ListenerTypes.MAKE_SMS_SENDING_DIALOG);
        } else {
            fireListener(ListenerTypes.MAKE_SMS_SENDING);
        }

    }

    /**
     * Evento que envia um SMS para o resultado selecionado com uma
     * mensagem contendo o link para o aplicativo
     */
    public void shareApp() {
        // The SMS goes out directly through SmsManager with no sent or delivery intents, so
        // nothing reports whether it left the device. sendTextMessage throws
        // IllegalArgumentException when the number or text is empty.
        String cellphone = mSearchResult.getCellphone();
        String message = buildSMSMessage();
        SmsManager manager = SmsManager.getDefault();
        manager.sendTextMessage(cellphone, null, message, null, null);

        // Fires right after the message is handed off, not after delivery.
        fireListener(ListenerTypes.MAKE_SHARED_APP_DIALOG);
    }

    /**
     * Constrói a string com a mensagem que será enviada no corpo do SMS
     */
    private String buildSMSMessage() {
        // Only first words are used, so "Maria da Silva" gives "Maria". A name starting with a
        // space gives an empty first word, and a null name or null profileVO throws.
        String stReceiverName = mSearchResult.getName().split(" ")[0];
        String stSenderName = profileVO.name.split(" ")[0];
        String msg = "Oi, " + stReceiverName + ". Ja conhece o App Oi Colaborador? "
                + "Acesse wap.example/m/app e aproveite! Abs, " + stSenderName;

        return StringUtils.normalize(msg);
    }
}
