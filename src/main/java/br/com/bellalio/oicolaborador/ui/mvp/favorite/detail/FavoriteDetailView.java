/*
 * Builds the form for creating or editing a favorite (name, document, email and phone) and reports
 * what the user does as events through AbstractEventer. Field edits fire validation events
 * carrying the trimmed text. The listener answers through the set*FieldError methods, which update
 * the validity flags that the save button checks. The document-type spinner swaps the document
 * field's mask. updateInfo loads an existing favorite and turns save into an edit. The dialog
 * helpers show progress, confirmation, success and error messages, and their buttons fire exit,
 * delete or create events.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.NothingSelectedSpinnerAdapter;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.utils.ValidationUtil;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoriteDetailView extends AbstractEventer {

    /**
     * Stays false for a new form; updateInfo sets it, and the save button then fires EDIT_FAVORITE
     * with the stored ids instead of SAVE_FAVORITE.
     */
    boolean mFavoriteSelected = false;

    /**
     * Validity flags are written only by the set*FieldError methods. Name and phone start invalid,
     * so an untouched form cannot save. The document starts valid because it can be left empty.
     */
    boolean isNameValid = false;
    boolean isPhoneValid = false;
    boolean isMailValid = false;
    boolean isDocumentValid = true;

    private Context context;
    private View view;
    /**
     * Ids copied from the loaded favorite by updateInfo and sent back in the edit payload; they
     * stay 0 on a new form.
     */
    private int mId;
    private int mOiId;

    private ProgressDialog progressDialog;

    private CustomFontTextInputLayout mName;
    private CustomFontTextInputLayout mDocument;
    private CustomFontTextInputLayout mEmail;
    private CustomFontTextInputLayout mPhone;

    private Spinner spnrSolveDocument;
    NothingSelectedSpinnerAdapter spnrSolveDocumentAdapter;
    ArrayAdapter<String> solveDocumentTypeAdapter;

    private Button mBtnSave;

    private ArrayList<String> solveDocumentList;
    /**
     * Holds one entry of solveDocumentList. It is null until setDefaultSpinner or updateInfo sets
     * it, and the spinner listener reads it, so one of those must run before a selection is
     * handled.
     */
    String currentDocumentType;

    public enum ListenerTypes {
        BUTTON_SAVE_PRESSED_NOT_VALID,
        SAVE_FAVORITE,
        EDIT_FAVORITE,
        EXIT_DETAIL,
        CREATE_NEW_I_SOLVE,
        TEXT_NAME_VALIDATION,
        TEXT_DOCUMENT_VALIDATION,
        TEXT_PHONE_VALIDATION,
        TEXT_EMAIL_VALIDATION,
        DELETE_FAVORITE
    }

    public FavoriteDetailView(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.fragment_favorite_detail, null);
        initializeComponents(context);
        initializeListener();
    }

    private void initializeComponents(Context context) {
        // Order matters: index 0 gets the first mask and index 1 the second, both here and in
        // showSuccessDialog. Spinner positions are these indexes plus one.
        solveDocumentList = new ArrayList<>(Arrays.asList(new String[]{"CPF", "CNPJ"}));

        solveDocumentTypeAdapter = new ArrayAdapter<>(context, R.layout.my_spinner_item, solveDocumentList);
        solveDocumentTypeAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

        this.spnrSolveDocument = view.findViewById(R.id.solve_documentType_spnrState);
        // The wrapper puts a hint row at position 0, which shifts every real item down by one
        // position.
        spnrSolveDocumentAdapter = new NothingSelectedSpinnerAdapter(solveDocumentTypeAdapter, R.layout.comp_hint_spinner_document_type, context);
        spnrSolveDocument.setAdapter(spnrSolveDocumentAdapter);

        mName = view.findViewById(R.id.favorite_detail_name);
        mDocument = view.findViewById(R.id.favorite_detail_cpf);
        mEmail = view.findViewById(R.id.favorite_detail_email);
        mPhone = view.findViewById(R.id.favorite_detail_phone);

        mBtnSave = view.findViewById(R.id.btn_save);

        // Formats the phone as two digits in parentheses followed by up to nine digits.
        mPhone.addMask("(##)#########");
    }

    private void initializeListener() {

        // getEditText can return null when the layout has no child field, so listeners are
        // attached only when one exists.
        if (mName.getEditText() != null) {
            mName.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Validation runs on focus loss, and the listener replies through
                    // setNameFieldError.
                    if (!hasFocus) {
                        fireListenerWithValue(ListenerTypes.TEXT_NAME_VALIDATION, mName.getText().toString().trim());
                    }
                }
            });
            mName.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once the name has failed validation, every keystroke re-validates it so the
                    // error clears as soon as the text is fixed. While the name is valid, only
                    // focus loss checks it.
                    if (!isNameValid) {
                        fireListenerWithValue(ListenerTypes.TEXT_NAME_VALIDATION, mName.getText().toString().trim());
                    }
                }
            });
        }

        if (mDocument.getEditText() != null) {
            mDocument.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Sends the text together with the current type, so the listener can
                        // validate the number against the selected format.
                        fireListenerWithValue(ListenerTypes.TEXT_DOCUMENT_VALIDATION, new String[]{mDocument.getText().toString().trim(), currentDocumentType});
                    }
                }
            });
            mDocument.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same live re-validation as the name field, active only while the last result
                    // was an error.
                    if (!isDocumentValid) {
                        fireListenerWithValue(ListenerTypes.TEXT_DOCUMENT_VALIDATION, new String[]{mDocument.getText().toString().trim(), currentDocumentType});
                    }
                }
            });
        }

        if (mPhone.getEditText() != null) {
            mPhone.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        fireListenerWithValue(ListenerTypes.TEXT_PHONE_VALIDATION, mPhone.getText().toString().trim());
                    }
                }
            });
            mPhone.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-validates on each edit while the phone is marked invalid.
                    if (!isPhoneValid) {
                        fireListenerWithValue(ListenerTypes.TEXT_PHONE_VALIDATION, mPhone.getText().toString().trim());
                    }
                }
            });
        }

        // The email field is validated only on focus loss; it gets no per-keystroke watcher.
        if (mEmail.getEditText() != null) {
            mEmail.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        fireListenerWithValue(ListenerTypes.TEXT_EMAIL_VALIDATION, mEmail.getText().toString().trim());
                    }
                }
            });
        }

        spnrSolveDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "nothing selected" hint row
                if (!currentDocumentType.contentEquals(solveDocumentList.get(position - 1))) {
                    // Clears the field only when the type really changes. For example, with "CPF"
                    // current and position 2 chosen, get(1) is "CNPJ", so the text is cleared.
                    // Picking the same type keeps the text.
                    mDocument.setText("");
                }

                // Subtracts the hint row to get the list index.
                String tmpDocumentType = solveDocumentList.get(position - 1);
                currentDocumentType = tmpDocumentType;

                if (tmpDocumentType.contentEquals(solveDocumentList.get(0))) {
                    // Drops the previous mask's watchers before adding the new one, so two masks
                    // do not format the same text. Setting the text to itself runs it through the
                    // new mask.
                    mDocument.removeAllListeners();
                    mDocument.addMask("###.###.###-##");
                    mDocument.setText(mDocument.getText());
                } else {
                    mDocument.removeAllListeners();
                    mDocument.addMask("##.###.###/####-##");
                    mDocument.setText(mDocument.getText());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three flags must be true, each set by the last validation reply. Otherwise
                // the presenter is told that save was pressed on invalid data.
                if (isDocumentValid && isNameValid && isPhoneValid) {
                    String txt = mDocument.getText();
                    String currentDocType = currentDocumentType;
                    if (!mFavoriteSelected) {
                        // A new favorite is sent with both ids 0.
                        fireListenerWithValue(ListenerTypes.SAVE_FAVORITE, new FavoriteVO(0, 0, txt, currentDocType, mName.getText(),
                                mEmail.getText(), mPhone.getText()));
                    } else {
                        fireListenerWithValue(ListenerTypes.EDIT_FAVORITE,
                                new FavoriteVO(mId, mOiId, txt, currentDocType, mName.getText(), mEmail.getText(), mPhone.getText()));
                    }
                } else {
                    fireListener(ListenerTypes.BUTTON_SAVE_PRESSED_NOT_VALID);
                }
            }
        });
    }

    /**
     * Acts only when no type is set yet, so a type chosen by updateInfo is not overridden.
     * Position 1 is the first list item, matching "CPF".
     */
    public void setDefaultSpinner() {
        if (currentDocumentType == null) {
            spnrSolveDocument.setSelection(1);
            currentDocumentType = "CPF";
            mDocument.removeAllListeners();
            mDocument.addMask("###.###.###-##");
        }
    }

    /**
     * Copies a stored favorite into the form and marks the form as editing.
     */
    public void updateInfo(FavoriteVO model) {
        mId = model.id;
        mOiId = model.oiId;

        // Looks up the stored type in the list and selects that item's position (index + 1). For
        // example, "CNPJ" is found at i = 1 and position 2 is selected. When nothing matches, the
        // spinner and currentDocumentType are left as they were.
        for (int i = 0; i < solveDocumentList.size(); i++) {
            if (model.documentType.contentEquals(solveDocumentList.get(i))) {
                spnrSolveDocument.setSelection(i + 1);

                currentDocumentType = model.documentType;
                break;
            }
        }

        // A null or empty document is not written, so the field keeps whatever it holds.
        if (model.document != null && !model.document.isEmpty()) {
            mDocument.setText(model.document);
        }

        mName.setText(model.name);
        mEmail.setText(model.email);

        if (StringUtils.isNotEmpty(model.contactPhone)) {
            // Spaces are removed before the phone mask formats the text. For example, "(11)
            // 987654321" becomes "(11)987654321".
            mPhone.setText(model.contactPhone.replace(" ", ""));
        }

        // Set last, so later save presses fire EDIT_FAVORITE.
        mFavoriteSelected = true;
    }

    public void showProgressDialog() {
        String msg = context.getString(R.string.favorite_text_dialog_save_info);
        // Indeterminate and not cancelable. The reference is kept so dismissProgressDialog can
        // close it.
        progressDialog = ProgressDialog.show(context, "", msg, true, false, null);
    }

    public void showDeleteProgressDialog() {
        // Uses the same dialog field as showProgressDialog, so dismissProgressDialog closes
        // whichever of the two was shown last.
        progressDialog = ProgressDialog.show(context, "", "Removendo favorito…", true, false, null);
    }

    public void dismissProgressDialog() {
        // Calling this before any progress dialog was shown does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * With isShowDialogISolve the dialog offers "Sim", which fires CREATE_NEW_I_SOLVE with the
     * current form data, or "Não", which exits. Without it, a single OK exits.
     */
    public void showSuccessDialog(String header, String body, boolean isShowDialogISolve) {

        if (isShowDialogISolve) {
            DialogUtil.showCustomDialog(context, body, header, "Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String txt = mDocument.getText();
                    String currentDocType = currentDocumentType;

                    // The document is passed on only if it checks out for its type (index 0 with
                    // the CPF check, index 1 with the CNPJ check). Otherwise it is replaced by an
                    // empty string, while name, email and phone are always sent.
                    if (currentDocType.contentEquals(solveDocumentList.get(0)) && !ValidationUtil.isValidCPF(txt)) {
                        txt = "";
                    } else if (currentDocType.contentEquals(solveDocumentList.get(1)) && !ValidationUtil.isCNPJ(txt)) {
                        txt = "";
                    }

                    // Ids are 0 because this payload describes a new item built from the form, not
                    // the favorite being edited.
                    fireListenerWithValue(ListenerTypes.CREATE_NEW_I_SOLVE, new FavoriteVO(0, 0, txt, currentDocType, mName.getText(),
                            mEmail.getText(), mPhone.getText()));
                }
            }, "Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fireListener(ListenerTypes.EXIT_DETAIL);
                }
            });
        } else {
            DialogUtil.showCustomDialog(context, body, header, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fireListener(ListenerTypes.EXIT_DETAIL);
                }
            });
        }
    }

    public void showConfirmDeleteDialog() {
        // "Sim" only fires DELETE_FAVORITE and leaves the follow-up to the listener; "Não" just
        // closes the dialog.
        DialogUtil.showCustomDialog(context, "Tem certeza que deseja excluir este favorito?", "Atenção", "Sim",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fireListener(ListenerTypes.DELETE_FAVORITE);
                    }
                }, "Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * isExit decides whether pressing OK also fires EXIT_DETAIL after closing the dialog.
     */
    public void showCustomDialog(String header, String body, boolean isExit) {

        DialogUtil.showCustomDialog(context, body, header, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isExit) {
                    fireListener(ListenerTypes.EXIT_DETAIL);
                }
            }
        });
    }

    public void showErrorDialog() {
        // Pressing OK only closes this dialog; it fires no event, so the form stays open for a
        // retry.
        DialogUtil.showCustomDialog(context, "Por favor, verifique sua conexão com a internet.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void displayMessageDialog(String message) {
        Util.displayMessageDialog(message, context);
    }

    /**
     * Each set*FieldError method is the reply to a validation event. A null text clears the error
     * and marks the field valid. Any non-null text, even an empty one, marks it invalid, which
     * also turns on per-keystroke re-validation for that field.
     */
    public void setNameFieldError(String errorText) {
        mName.setError(errorText);
        if (errorText == null) {
            isNameValid = true;
        } else {
            isNameValid = false;
        }
    }

    public void setPhoneFieldError(String errorText) {
        mPhone.setError(errorText);
        if (errorText == null) {
            isPhoneValid = true;
        } else {
            isPhoneValid = false;
        }
    }

    public void setEmailFieldError(String errorText) {
        mEmail.setError(errorText);
        // Same null-means-valid rule, written as one expression.
        isMailValid = errorText == null;
    }

    public void setDocumentFieldError(String errorText) {
        mDocument.setError(errorText);
        if (errorText == null) {
            isDocumentValid = true;
        } else {
            isDocumentValid = false;
        }
    }
}
