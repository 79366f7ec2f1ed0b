/*
 * Inflates the result-detail layout, keeps references to its widgets and turns taps on the
 * add-contact, SMS, call and email icons into events fired through the AbstractEventer base,
 * leaving the presenter to decide what each event does. The share-app container is the exception:
 * its tap first opens a confirmation dialog, and only the confirm button fires the event. The
 * setters fill texts, photo and visibility, and the presenter calls them once in bind before
 * registering any listener. showIntentWarningDialog shows a warning with a checkbox and passes the
 * checkbox state back to the caller's listener on OK.
 */
package br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.ServerURLsUtil;

/**
 * Implementação da tela de visualização dos detalhes do resultado da pesquisa
 */
public class SearchResultDetailView extends AbstractEventer {

    // representação do evento que será propagado
    public enum ListenerTypes {
        /**
         * Each value is fired by exactly one handler in initComponents; SHARE_APP_CLICK comes from
         * the confirmation dialog, not from the tap itself.
         */
        ADD_CONTACT_CLICK,
        CALL_PHONE_CLICK,
        SEND_SMS_CLICK,
        SEND_EMAIL_CLICK,
        SHARE_APP_CLICK,
    }
    // contexto
    private Context mContext;
    // representação do elementos da visão
    private View mView;
    private TextView tvName;
    private View sepAddContact;
    private ImageView ivAddContact;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private ImageView ivPhoto;
    private ImageView ivSms;
    private ImageView ivCall;
    private LinearLayout llEmail;
    private TextView tvEmail;
    private ImageView ivEmail;
    private TextView tvArea;
    private TextView tvWorkplace;
    private TextView tvRole;
    /**
     * Every call to setPhoneLayoutVisible sets this container to GONE, whatever the argument, so
     * its click handler can only run if it is made visible elsewhere.
     */
    private LinearLayout mContainerShareApp;

    /**
     * Construtor
     */
    public SearchResultDetailView(Context context) {
        super();
        // The same context is reused later to build the dialogs and the photo request, not only to
        // inflate the layout.
        mContext = context;
        // gerando a visão
        mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_search_result_details, null);
        // inicializando os componentes da visão
        initComponents();
    }

    /**
     * Evento para inicializar e registrar eventos nos componentes
     * que serão exibidos na visão
     */
    private void initComponents() {
        // Each id must exist in fragment_search_result_details; a missing one leaves the field
        // null, and the setOnClickListener calls below or the setters would throw
        // NullPointerException.
        tvName = mView.findViewById(R.id.fragSearchResultDetails_tvName);
        sepAddContact = mView.findViewById(R.id.fragSearchResultDetails_sepAddContact);
        ivAddContact = mView.findViewById(R.id.fragSearchResultDetails_ivAddContact);
        llPhone = mView.findViewById(R.id.fragSearchResultDetails_llPhoneContainer);
        tvPhone = mView.findViewById(R.id.fragSearchResultDetails_tvPhone);
        ivPhoto = mView.findViewById(R.id.fragSearchResultDetails_ivPhoto);
        ivSms = mView.findViewById(R.id.fragSearchResultDetails_ivSms);
        ivCall = mView.findViewById(R.id.fragSearchResultDetails_ivCall);
        llEmail = mView.findViewById(R.id.fragSearchResultsDetails_llEmailContainer);
        tvEmail = mView.findViewById(R.id.fragSearchResultDetails_tvEmail);
        ivEmail = mView.findViewById(R.id.fragSearchResultDetails_ivEmail);
        tvArea = mView.findViewById(R.id.fragSearchResultDetails_tvArea);
        tvWorkplace = mView.findViewById(R.id.fragSearchResultDetails_tvWorkplace);
        tvRole = mView.findViewById(R.id.fragSearchResultDetails_tvRole);
        mContainerShareApp = mView.findViewById(R.id.container_share_app);

        // The handlers only fire events and never touch the model, so the view has no knowledge of
        // intents or permissions.
        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.ADD_CONTACT_CLICK);
            }
        });

        ivSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.SEND_SMS_CLICK);
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.CALL_PHONE_CLICK);
            }
        });

        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.SEND_EMAIL_CLICK);
            }
        });

        mContainerShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is fired here; the confirmation dialog decides whether SHARE_APP_CLICK
                // is fired at all.
                showConfirmShareApp();


            }
        });

    }

    public void showConfirmShareApp() {

        // The name comes from tvName through getName, so setName must have run first or the
        // message shows an empty name.
        String message = "Gostaria de enviar um SMS divulgando o Oi Colaborador para o(a) " + getName() + "?";
        DialogUtil.showCustomDialog(mContext, message, "Confirmação", "Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fired before dismissing, so the presenter's handler, which sends the SMS and
                // registers it, runs while the dialog is still up.
                fireListener(ListenerTypes.SHARE_APP_CLICK);
                dialog.dismiss();
            }
        }, "Cancelar", null);

    }

    public void showMessageSharedAppDialog() {

        // Shown when the model fires MAKE_SHARED_APP_DIALOG right after sendTextMessage returns.
        String message = "Sua mensagem foi enviada com sucesso para " + getName() + ".";
        DialogUtil.showCustomDialog(mContext, message, "Sucesso", "Ok", null);
    }


    /**
     * Needed because DialogInterface.OnClickListener cannot carry the checkbox state to the
     * presenter.
     */
    public interface OnCheckboxedDialogClickListener {
        void onClick(DialogInterface dialogInterface, int which, boolean isChecked);
    }

    public void showIntentWarningDialog(final OnCheckboxedDialogClickListener listener) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        View checkboxView = factory.inflate(R.layout.comp_dialog_checkbox, null);

        final CheckBox checkbox = checkboxView.findViewById(R.id.comp_dialog_checkbox);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // With back press and outside taps disabled and only a positive button, the user leaves
        // the dialog through OK, so the listener gets its chance to run.
        builder.setCancelable(false);
        String message = "Você poderá escolher qual aplicativo deseja utilizar para concluir esta ação.\n\n" +
        "Ao entrar em contato com outro colaborador, utilize sempre seu e-mail corporativo e apps padrões para enviar " +
        "SMS e efetuar ligações.";

        builder.setMessage(message);
        builder.setTitle("Aviso");
        builder.setView(checkboxView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The checkbox is read at click time; the presenter stores the negation, so
                    // ticking it makes the model skip this dialog and fire the direct action on
                    // later taps.
                    listener.onClick(dialog, which, checkbox.isChecked());
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Set para o nome que será atualizado
     */
    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Get para a visão
     */
    public View getView() {
        return mView;
    }

    /**
     * Set para o número de telefone que será atualizado
     */
    public void setPhone(String phone) {
        tvPhone.setText(phone);
    }

    /**
     * Set para o e-mail que será atualizado
     */
    public void setEmail(String email) {
        tvEmail.setText(email);
    }

    /**
     * Set para a área que será atualizada
     */
    public void setArea(String area) {
        tvArea.setText(area);
    }

    /**
     * Set para a empresa que será atualizada
     */
    public void setWorkplace(String workplace) {
        tvWorkplace.setText(workplace);
    }

    /**
     * Set para o cargo que será atualizado
     */
    public void setRole(String role) {
        tvRole.setText(role);
    }

    /**
     * Reads back the shown text, so dialogs use whatever setName last displayed.
     */
    private String getName() {
        return tvName.getText().toString();
    }

    /**
     * Set para exibir o layout de exibição do número de telefone
     * no resultado pesquisado; o compartilhamento do app fica sempre oculto
     */
    public void setPhoneLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        llPhone.setVisibility(visible ? View.VISIBLE : View.GONE);

        mContainerShareApp.setVisibility(View.GONE);
    }

    /**
     * Set para exibir o layout de exibição do e-mail
     */
    public void setEmailLayoutVisible(boolean visible) {
        llEmail.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set para o botão de adicionar um resultado de pesquisa aos contatos
     */
    public void setAddToContactsButtonVisible(boolean visible) {
        // The separator follows the button, so a divider never shows without it.
        ivAddContact.setVisibility(visible ? View.VISIBLE : View.GONE);
        sepAddContact.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set para a foto de perfil do resultado selecionado
     */
    public void setPhoto(String url) {
        // Picasso shows avatar_photo in ivPhoto until the image at url loads; if the load fails,
        // the placeholder stays, since no error image is set.
        ServerURLsUtil.getPicassoWithAuthorizationHeaders(mContext)
                .load(url).placeholder(R.drawable.avatar_photo).into(ivPhoto);
    }

}
