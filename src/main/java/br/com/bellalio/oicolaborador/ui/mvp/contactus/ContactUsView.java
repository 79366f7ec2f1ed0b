/*
 * Builds the contact form: a type spinner filled from a list cached in preferences, title and
 * message fields, and a send button. Pressing send checks that a type is chosen and a message
 * typed, then raises SEND_CONTACT_US for the presenter, which reads the fields through the
 * getters. Dialogs for loading, errors and success are opened here at the presenter's request, and
 * confirming the success dialog raises SHOW_HOME.
 */
package br.com.bellalio.oicolaborador.ui.mvp.contactus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.NothingSelectedSpinnerAdapter;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.ContactUsTypeVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

public class ContactUsView extends AbstractEventer {
    public enum ListenerTypes {
        SEND_CONTACT_US, SHOW_HOME;
    }

    private View view;
    private Context context;
    private Spinner spnTypeMessage;
    private EditText edtTitle;
    private EditText edtMessage;
    private Button btnSend;
    private ArrayAdapter<ContactUsTypeVO> arrayAdapterContactUsType;
    private NothingSelectedSpinnerAdapter spnArrayAdapter;
    private ProgressDialog progressDialog;

    public ContactUsView(Context context){
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.activity_contact_us, null);

        initializeComponents();
        initializeListeners();
    }

    private void initializeComponents() {
        spnTypeMessage = view.findViewById(R.id.spn_type_messages);
        edtTitle = view.findViewById(R.id.edt_title);
        edtMessage = view.findViewById(R.id.edt_message);
        btnSend = view.findViewById(R.id.btn_send);


        // With no cached list, or one that fails to parse, the spinner gets no adapter, so getType
        // stays empty and every send is refused with the required-fields warning.
        final ContactUsTypeVO[] array = getContactUsType();

        if(array!=null && array.length>0) {
            // Initializing an ArrayAdapter
            arrayAdapterContactUsType = new ArrayAdapter<ContactUsTypeVO>(context, R.layout.my_spinner_item, getContactUsType());

            arrayAdapterContactUsType.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

            // Set The Adapter
            spnArrayAdapter = new NothingSelectedSpinnerAdapter(
                    arrayAdapterContactUsType,
                    R.layout.comp_hint_spinner_contact_us,
                    context);

            // After the adapter is set, taps on the spinner's parent container are forwarded to
            // the spinner, so the whole row opens the list.
            spnTypeMessage.setAdapter(spnArrayAdapter);

            ((View)spnTypeMessage.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spnTypeMessage.performClick();
                }
            });
        }
    }

    private void initializeListeners() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is optional; only type and message are required. An empty type covers
                // both no selection and no adapter.
                if(StringUtils.isEmpty(getType()) || StringUtils.isEmpty(getMessage())){
                    showMessage(context.getString(R.string.txt_contact_us_warn_title_attention),
                            context.getString(R.string.txt_contact_us_warn_message_all_fields_are_required));
                } else {
                    fireListener(ListenerTypes.SEND_CONTACT_US);
                }
            }
        });
    }

    public void dismissDialogLoading(){
        // Skips the dismiss when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showDialogLoading(){
        String msg = context.getString(R.string.txt_contact_us_loading);
        // Indeterminate and not cancelable, so it stays until the presenter calls
        // dismissDialogLoading after a model event.
        progressDialog = ProgressDialog.show(context, "", msg, true, false, null);
    }

    public String getMessage(){
        return edtMessage.getText().toString();
    }

    public String getTitle(){
        return edtTitle.getText().toString();
    }

    public String getType(){
        Object selected = spnTypeMessage.getSelectedItem();
        // getSelectedItem returns null when nothing is selected or the spinner has no adapter; the
        // empty string then fails the required-field check.
        if(selected==null) return "";
        // The key is what gets sent, while the list shows each item's toString text, as
        // ArrayAdapter does.
        return ((ContactUsTypeVO)selected).getKey();
    }

    private void showMessage(String title, String message) {
        DialogUtil.showCustomDialog(context, message, title, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
    }

    public void showMessage(MessageVO messageVO) {
        showMessage(messageVO.getTitle(), messageVO.getText());
    }

    public void showMessageSentOk(MessageVO messageVO) {
        DialogUtil.showCustomDialog(context, messageVO.getText(), messageVO.getTitle(), "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Raised only after the user confirms, so the presenter closes the screen once the
                // success message has been read.
                fireListener(ListenerTypes.SHOW_HOME);
            }
        });
    }

    private ContactUsTypeVO[] getContactUsType(){
        // The list is read as a JSON array of ContactUsTypeVO stored earlier under this
        // preference; any parse error is swallowed and yields null.
        String json = PreferencesSafeUtils.getStringPreference(context, R.string.pref_contact_us_type_list, null);

        try {
            if (!TextUtils.isEmpty(json)) {
                return Service.getGson().fromJson(json, ContactUsTypeVO[].class);
            }
        } catch (Exception e){}



        return null;
    }

    public View getView(){
        return view;
    }
}
