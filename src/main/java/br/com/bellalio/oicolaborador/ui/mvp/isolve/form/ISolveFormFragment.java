/*
 * Runs a request form: a product-type spinner filled from a JSON list kept in preferences, a
 * document-type spinner offering "CPF" and "CNPJ", masked text fields, and buttons that send the
 * form or load saved favorites. onCreate reads optional arguments before onCreateView builds the
 * type list and its lookup map, binds and prefills the views in findViews, and only then attaches
 * listeners in addListeners. Focus listeners show per-field errors while typing. On send,
 * verifyFields recomputes the shared hasProblem and hasEmptyField flags, and executeAction either
 * shows a dialog or calls sendISolve. sendISolve posts a new request or, when an ISolveVO argument
 * was given, a reopen request, and the callbacks dismiss the shared progress dialog and enable the
 * send button again.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.NothingSelectedSpinnerAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.widget.ToggleButtonGroupLinearLayout;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.utils.ValidarDocumento;
import br.com.bellalio.oicolaborador.utils.ValidationUtil;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveReopenVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public class ISolveFormFragment extends BaseFragment {

    //region variables
    public static final String I_SOLVE = "iSolve";
    /**
     * Argument keys read in onCreate: I_SOLVE carries an ISolveVO to reopen and FAVORITE a
     * FavoriteVO used to prefill the form. When both are present, findViews uses the ISolveVO and
     * ignores the favorite.
     */
    public static final String FAVORITE = "favorite";

    /**
     * Key of the product type that swaps the complained-phone field for the contract-number field.
     * The product spinner listener compares it with the key of the selected ISolveConfigTypeVO.
     */
    private static final String KEY_SOLVE_OI_TV = "OI_TV";
    private static ISolveFormFragment solveFragment;
    Context mContext;
    ProgressDialog progressDialog;
    /**
     * Built by createHashMap from each type's value to its key. getISolveVO and sendISolve look up
     * the key using the selected item's toString(), so the lookup finds a key only when that
     * string equals the item's value; otherwise get returns null.
     */
    HashMap<String, String> solveMap;
    Fragment thisFragment;
    ArrayAdapter<ISolveConfigTypeVO> solveTypeadapter;
    /**
     * Wraps solveTypeadapter with a prompt row. The listeners and selection code treat position 0
     * as the prompt and position i + 1 as solveList item i.
     */
    NothingSelectedSpinnerAdapter spnrSolveAdapter;
    ArrayAdapter<String> solveDocumentTypeAdapter;
    NothingSelectedSpinnerAdapter spnrSolveDocumentAdapter;
    /**
     * Holds "CPF" or "CNPJ" and stays null until a prefill or setDefaultSpinner picks one. Each
     * branch of findViews ends with setDefaultSpinner, so the value is set before addListeners
     * attaches the listeners that call contentEquals on it.
     */
    String currentDocumentType;
    private Spinner spnrSolve;
    private Spinner spnrSolveDocument;
    private CustomFontTextInputLayout solveEdtPhoneProblem;
    private CustomFontTextInputLayout solveEdtContractNumber;
    private CustomFontTextInputLayout solveEdtObs;
    private CustomFontTextInputLayout solveEdtName;
    private CustomFontTextInputLayout solveEdtDocument;
    private CustomFontTextInputLayout solveEdtEmail;
    private CustomFontTextInputLayout solveEdtContact;
    private CustomFontTextInputLayout solveEdtSacProtocol;
    private CheckBox solveSaveFavorite;
    private Button btnSolveSend;
    private View btnSolveFavorite;

    /**
     * Set by verifyFields, which clears both flags first, and also by some focus listeners.
     * executeAction refuses to send while either flag is true. hasProblem marks content that is
     * present but invalid, hasEmptyField marks missing required content, and the second flag also
     * decides which warning dialog appears.
     */
    boolean hasProblem = false;
    private boolean hasEmptyField;
    /**
     * Kept from onCreateOptionsMenu so that onResume can hide the same items again.
     */
    private Menu mMenu;
    private ArrayList<ISolveConfigTypeVO> solveList;
    private ArrayList<String> solveDocumentList;

    /**
     * Replaced each time initFavoritesDialogView runs. The favorites dialog's confirm button reads
     * the checked row from it.
     */
    private ToggleButtonGroupLinearLayout mToggleLayout;
    /**
     * While true, the document-type listener keeps the typed document instead of clearing it when
     * the type changes. The listener resets it to false after each real selection.
     */
    private boolean isFavorite = false;
    private FavoriteVO mFavoriteVO;
    private ISolveVO mISolveVO;
    /**
     * Set in findViews when an ISolveVO argument is present. It routes sendISolve to the reopen
     * request and makes showCustomDialog offer only the home button.
     */
    private boolean isReopen = false;

    //endregion
//region override methods

    public static ISolveFormFragment getInstance() {
        // Returns solveFragment when it is set; otherwise returns a new fragment with no
        // arguments, which opens the form for a new request.
        return (solveFragment == null)
                ? new ISolveFormFragment()
                : solveFragment;
    }

    @Override
    public String getFragmentIdentifier() {
        // Resolves to "ISolveFormFragment".
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
        // The host activity is captured here because onCreateView reads preferences and builds
        // adapters through mContext before any view exists.
        mContext = getActivity();
        setHasOptionsMenu(true);

        // Arguments mean the form is updating something. Either serializable value may be null,
        // because getSerializable returns null for a missing key, which is why findViews
        // null-checks both.
        if (getArguments() != null) {
            AnalyticsUtils.sendTracker(getActivity(), "Eu Resolvo Atualizacao");
            this.mISolveVO = (ISolveVO) getArguments().getSerializable(I_SOLVE);
            this.mFavoriteVO = (FavoriteVO) getArguments().getSerializable(FAVORITE);
        } else {
            AnalyticsUtils.sendTracker(getActivity(), "Eu Resolvo Novo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {

        final View view = inflater.inflate(R.layout.fragment_i_solve_form, parent, false);

        solveList = new ArrayList<>();
        // Replaces the empty list at once. populateList returns an empty list when the preference
        // is missing or cannot be parsed, which leaves the spinner with only its prompt row.
        solveList = populateList();
        // Must run on the same list the spinner adapter receives in findViews, because key lookups
        // go through solveMap by the shown value.
        createHashMap(solveList);
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.EU_RESOLVO);
        // findViews must run before addListeners, which dereferences every view bound there.
        findViews(view);
        addListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        super.changeTitle(getString(R.string.txt_i_solve_form));

        // mMenu is null until onCreateOptionsMenu has run. After that, resuming re-runs the hiding
        // so the notification and more items stay hidden on this screen.
        if (mMenu != null) onPrepareOptionsMenu(mMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on the host menu holding both ids. Menu.findItem returns null for an id that is
        // not present, and the setVisible call that follows would then throw.
        MenuItem searchItem = menu.findItem(R.id.menu_notifications);
        searchItem.setVisible(false);
        searchItem.setEnabled(false);

        MenuItem moreItem = menu.findItem(R.id.menu_more);
        moreItem.setVisible(false);
        moreItem.setEnabled(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button pops one back-stack entry instead of going through the
            // activity's own handling.
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Method that binds all views from xml layout
     */
    private void findViews(View view) {

        spnrSolve = view.findViewById(R.id.solve_spnrState);
        solveTypeadapter = new ArrayAdapter<ISolveConfigTypeVO>(mContext, R.layout.my_spinner_item, solveList);
        solveTypeadapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        // The hint row added by the wrapper shifts every type one position down, so list index 0
        // is shown at spinner position 1.
        spnrSolveAdapter = new NothingSelectedSpinnerAdapter(solveTypeadapter, R.layout.comp_hint_spinner_city_products, mContext);
        spnrSolve.setAdapter(spnrSolveAdapter);


        //Inicia o layout de CPF e CNPJ
        solveDocumentList = new ArrayList<>(Arrays.asList("CPF", "CNPJ"));
        // The order of the document types matters: setDefaultSpinner and clearFields select
        // position 1, which is the first entry after the prompt, that is "CPF".
        solveDocumentTypeAdapter = new ArrayAdapter<String>(mContext, R.layout.my_spinner_item, solveDocumentList);
        solveDocumentTypeAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        spnrSolveDocument = view.findViewById(R.id.solve_documentType_spnrState);
        spnrSolveDocumentAdapter = new NothingSelectedSpinnerAdapter(solveDocumentTypeAdapter, R.layout.comp_hint_spinner_document_type, mContext);
        spnrSolveDocument.setAdapter(spnrSolveDocumentAdapter);

        solveEdtSacProtocol = view.findViewById(R.id.solve_edt_sac_protocol);
        solveEdtName = view.findViewById(R.id.solve_edt_name);
        solveEdtDocument = view.findViewById(R.id.solve_edt_cpf);
        solveEdtEmail = view.findViewById(R.id.solve_edt_email);
        solveEdtContact = view.findViewById(R.id.solve_edt_contact);
        // The mask has 11 '#' placeholders, 2 inside the parentheses and 9 after them.
        // verifyFields later requires at least 8 unmasked characters.
        solveEdtContact.addMask("(##)#########");
        solveEdtPhoneProblem = view.findViewById(R.id.solve_edt_phone_problem);
        solveEdtPhoneProblem.addMask("(##)#########");
        solveEdtContractNumber = view.findViewById(R.id.solve_edt_contract_number);
        solveEdtObs = view.findViewById(R.id.solve_edt_obs);
        solveSaveFavorite = view.findViewById(R.id.solve_save_favorite);
        // Lets the multi-line observation field scroll its own text inside a scrolling parent; see
        // OnEditTexttTouchListener.
        solveEdtObs.getEditText().setOnTouchListener(new OnEditTexttTouchListener());

        btnSolveSend = view.findViewById(R.id.btn_solve_send);
        btnSolveFavorite = view.findViewById(R.id.btn_solve_favorites);

        // Reopen mode: selects the stored type by matching its key against each config key, and
        // the + 1 skips the prompt row. When no key matches, the spinner keeps its prompt and is
        // still disabled below.
        if (mISolveVO != null) {
            for (int i = 0; i < solveList.size(); i++) {
                ISolveConfigTypeVO config = solveList.get(i);
                if (mISolveVO.type.key.contentEquals(config.key)) {
                    spnrSolve.setSelection(i + 1);
                    break;
                }
            }
            // The type is locked in reopen mode. sendISolve reads it back from the spinner's
            // current selection.
            spnrSolve.setFocusable(false);
            spnrSolve.setEnabled(false);
            // A match records currentDocumentType, so setDefaultSpinner below does nothing. A
            // documentType equal to neither entry leaves it null, and the form falls back to
            // "CPF".
            for (int i = 0; i < solveDocumentList.size(); i++) {
                String config = solveDocumentList.get(i);
                if (mISolveVO.documentType.contentEquals(config)) {
                    currentDocumentType = solveDocumentList.get(i);
                    spnrSolveDocument.setSelection(i + 1);
                    break;
                }
            }
            setDefaultSpinner();
            solveEdtSacProtocol.setText(mISolveVO.sacProtocol);
            solveEdtName.setText(mISolveVO.name);
            // The name and the document are locked while reopening. The reopen payload still reads
            // both back from these fields.
            solveEdtName.getEditText().setFocusable(false);
            solveEdtName.getEditText().setEnabled(false);

            if (mISolveVO.document != null && !mISolveVO.document.isEmpty()) {
                solveEdtDocument.setText(mISolveVO.document);
            }
            solveEdtDocument.getEditText().setFocusable(false);
            solveEdtDocument.getEditText().setEnabled(false);
            solveEdtEmail.setText(mISolveVO.email);
            // Spaces are stripped before the text enters the masked field. contactPhone and
            // complainerPhone must be non-null here, or replace throws.
            solveEdtContact.setText(mISolveVO.contactPhone.replace(" ", ""));
            solveEdtPhoneProblem.setText(mISolveVO.complainerPhone.replace(" ", ""));
            solveEdtContractNumber.setText(mISolveVO.complainerPhone.replace(" ", ""));
            solveEdtObs.setText(mISolveVO.observation);

            // The favorite checkbox is hidden because the reopen payload built in sendISolve never
            // reads it.
            solveSaveFavorite.setVisibility(View.GONE);
            btnSolveSend.setText("Reabrir");

            // From here on, sendISolve and showCustomDialog take their reopen branches.
            isReopen = true;

        } else if (mFavoriteVO != null) {
            // isFavorite is raised for the prefill and lowered again at the end of this block,
            // before addListeners attaches the document-type listener.
            isFavorite = true;
            solveEdtName.setText(mFavoriteVO.name);
            if (mFavoriteVO.document != null && !mFavoriteVO.document.isEmpty()) {
                solveEdtDocument.setText(mFavoriteVO.document);
            }
            // The saved document type is applied only when one is stored. Otherwise
            // setDefaultSpinner selects "CPF" and its mask.
            if (mFavoriteVO.documentType != null && !mFavoriteVO.documentType.isEmpty()) {
                for (int i = 0; i < solveDocumentList.size(); i++) {
                    String config = solveDocumentList.get(i);
                    if (mFavoriteVO.documentType.contentEquals(config)) {
                        currentDocumentType = solveDocumentList.get(i);
                        spnrSolveDocument.setSelection(i + 1);
                        break;
                    }
                }
            }
            setDefaultSpinner();
            solveEdtEmail.setText(mFavoriteVO.email);
            solveEdtContact.setText(mFavoriteVO.contactPhone);
            isFavorite = false;
        } else {
            // A new request starts on "CPF" with the CPF mask.
            setDefaultSpinner();
        }


    }

    /**
     * Acts only while no document type is chosen: it selects position 1 ("CPF" after the prompt),
     * records "CPF" and swaps any mask for the 11-placeholder CPF mask. Once a type is set, later
     * calls change nothing.
     */
    public void setDefaultSpinner() {
        if (currentDocumentType == null) {
            spnrSolveDocument.setSelection(1);
            currentDocumentType = "CPF";
            solveEdtDocument.removeAllListeners();
            solveEdtDocument.addMask("###.###.###-##");
        }
    }

    /**
     * Method that sets all listeners and their respective code
     */
    private void addListeners() {

        // if we click in any place inside TextInputLayout, opens Spinner popup
        ((View) spnrSolve.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on the surrounding container to the spinner so its popup opens.
                spnrSolve.performClick();
            }
        });

        spnrSolve.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Prompt is in position 0
                if (position == 0) {
                    // The prompt row shows the complained-phone field, so new and cleared forms
                    // start in phone mode.
                    disableOiTv();
                    return;
                }

                // position - 1 maps back to the solveList index. For example, with list [A,
                // OI_TV], position 2 gives index 1 and key OI_TV, so the contract field replaces
                // the phone field.
                if (solveList.get(position - 1).key.equals(KEY_SOLVE_OI_TV)) {
                    enableOiTv();
                } else {
                    disableOiTv();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // if we click in any place inside TextInputLayout, opens Spinner popup
        ((View) spnrSolveDocument.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnrSolveDocument.performClick();
            }
        });

        spnrSolveDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Prompt is in position 0
                if (position == 0) {
                    return;
                }
                // The document text is cleared only when the type really changes and no favorite
                // is being applied. For example, from "CPF", picking position 2 ("CNPJ") clears
                // the text and installs the CNPJ mask, while picking "CPF" again keeps the text.
                if (!(
                        currentDocumentType.contentEquals(solveDocumentList.get(position - 1)) ||
                                isFavorite)) {
                    solveEdtDocument.setText("");
                }
                currentDocumentType = solveDocumentList.get(position - 1);
                // The mask is reapplied even when the type did not change, so the current text is
                // set again under the mask.
                setCorrectMaskForDocument(currentDocumentType);
                isFavorite = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (solveEdtDocument.getEditText() != null) {
            solveEdtDocument.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Flags an empty document when the keyboard action key is pressed. It returns
                    // false, so the keyboard's default action still runs.
                    if (solveEdtDocument.getEditText().getText().length() == 0) {
                        setFieldError(solveEdtDocument, "Documento é de preenchimento obrigatório");
                    }
                    return false;
                }
            });

            solveEdtDocument.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String doc = solveEdtDocument.getEditText().getText().toString();

                    // Verify CPF
                    if (currentDocumentType == "CPF") {

                        // CPF branch: on focus loss with text present, dots and dashes are removed
                        // before ValidarDocumento.check. For example, "123.456.789-09" becomes the
                        // 11-character "12345678909". Any other event with text present, including
                        // gaining focus, clears the error. hasProblem set here is reset by
                        // verifyFields before sending.
                        if (!hasFocus && doc.length() > 0 && doc.replace(".", "").replace("-", "").length() <= 14
                                && !ValidarDocumento.check(doc.replace(".", "").replace("-", ""))) {
                            setFieldError(solveEdtDocument, "Verifique o Documento inserido");
                            hasProblem = true;
                        } else if (doc.length() != 0) {
                            setFieldError(solveEdtDocument, null);
                        }
                        // Verify CNPJ
                    } else if (!hasFocus && doc.length() > 0 && !ValidationUtil.isCNPJ(doc)) {
                        // Other types go to ValidationUtil.isCNPJ with the text exactly as
                        // entered, mask characters included, and follow the same rule: error on
                        // focus loss, cleared otherwise when text exists.
                        setFieldError(solveEdtDocument, "Verifique o Documento inserido");
                        hasProblem = true;
                    } else if (doc.length() != 0) {
                        setFieldError(solveEdtDocument, null);
                    }
                }
            });
        }

        if (solveEdtName.getEditText() != null) {
            solveEdtName.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus == false) {
                        // On focus loss, fewer than 2 characters shows the error. For example, "A"
                        // fails and "Al" passes. Gaining focus always clears the error.
                        if (solveEdtName.getText().length() < 2) {
                            setFieldError(solveEdtName, "Nome do Cliente deve conter no mínimo 2 letras");
                        } else {
                            setFieldError(solveEdtName, null);
                        }
                    } else {
                        setFieldError(solveEdtName, null);
                    }
                }
            });
        }


        if (solveEdtEmail.getEditText() != null) {
            solveEdtEmail.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String email = solveEdtEmail.getEditText().getText().toString();

                    // An empty e-mail neither sets nor clears an error, which matches
                    // verifyFields: an empty e-mail is accepted and only leads to the confirmation
                    // dialog in executeAction.
                    if (!TextUtils.isEmpty(email)) {

                        if (hasFocus == false) {
                            Pattern pattern = Patterns.EMAIL_ADDRESS;

                            if (!pattern.matcher(email).matches()) {
                                setFieldError(solveEdtEmail, "Verifique o e-mail inserido");
                            } else {
                                setFieldError(solveEdtEmail, null);
                            }
                        } else {
                            setFieldError(solveEdtEmail, null);
                        }
                    }
                }
            });
        }

        if (solveEdtContact.getEditText() != null) {
            solveEdtContact.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus == false) {
                        Pattern pattern = Patterns.PHONE;
                        // Patterns.PHONE is matched against the masked text as shown, parentheses
                        // included. Gaining focus clears the error so the user can edit without
                        // the message.
                        if (!pattern.matcher(solveEdtContact.getText()).matches()) {
                            setFieldError(solveEdtContact, "Verifique o número inserido");
                        } else {
                            setFieldError(solveEdtContact, null);
                        }
                    } else {
                        setFieldError(solveEdtContact, null);
                    }
                }
            });
        }

        if (solveEdtPhoneProblem.getEditText() != null) {
            solveEdtPhoneProblem.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Validated only while the field is visible. In contract mode its focus
                    // changes are ignored.
                    if (solveEdtPhoneProblem.getText() != null && isVisiblePhoneProblem()) {
                        if (hasFocus == false) {
                            Pattern pattern = Patterns.PHONE;
                            if (!pattern.matcher(solveEdtPhoneProblem.getText()).matches()) {
                                setFieldError(solveEdtPhoneProblem, "Verifique o número inserido");
                            } else {
                                setFieldError(solveEdtPhoneProblem, null);
                            }
                        } else {
                            setFieldError(solveEdtPhoneProblem, null);
                        }
                    }
                }
            });
        }

        if (solveEdtContractNumber.getEditText() != null) {
            solveEdtContractNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Checked only in contract mode. On focus loss the trimmed text must not be
                    // empty (sets hasEmptyField) and must have at least 3 characters (sets
                    // hasProblem). For example, "12" is invalid and "123" passes.
                    if (solveEdtContractNumber.getText() != null && !isVisiblePhoneProblem()) {
                        if (hasFocus == false) {
                            String text = solveEdtContractNumber.getText().trim();

                            if (TextUtils.isEmpty(text)) {
                                setFieldError(solveEdtContractNumber, "Número de contrato não pode ser vazio");
                                hasEmptyField = true;

                            } else if (text.length() < 3) {
                                setFieldError(solveEdtContractNumber, "Insira um número de contrato válido.");
                                hasProblem = true;
                            } else {
                                setFieldError(solveEdtContractNumber, null);
                            }
                        } else {
                            setFieldError(solveEdtContractNumber, null);
                        }
                    }
                }
            });
        }

        if (solveEdtSacProtocol.getEditText() != null) {
            /*if protocolo is empty or is less than 13 or more than 17*/

            solveEdtSacProtocol.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Nothing happens on focus gain. On focus loss, an empty protocol is reported
                    // as required, and a length outside 13 to 17 as invalid. For example, 12 or 18
                    // characters fail, while 13 and 17 pass.
                    if (hasFocus) {
                        return;
                    }

                    if (StringUtils.isEmpty(solveEdtSacProtocol.getText())) {
                        setFieldError(solveEdtSacProtocol, "Protocolo SAC é de preenchimento obrigatório");

                        hasEmptyField = true;
                    } else if (solveEdtSacProtocol.getText().length() < 13
                            || solveEdtSacProtocol.getText().length() > 17) {
                        setFieldError(solveEdtSacProtocol, "Protocolo SAC é inválido");

                        hasProblem = true;
                    } else {
                        setFieldError(solveEdtSacProtocol, null);
                    }
                }
            });
        }

        if (solveEdtObs.getEditText() != null) {
            solveEdtObs.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The keyboard's send action on the observation field submits the form, but
                    // only when it has text. Returning true consumes the action; otherwise it
                    // passes through.
                    if (actionId == EditorInfo.IME_ACTION_SEND && solveEdtObs.getText().length() > 0) {
                        executeAction();
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        solveSaveFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box adds "*" to the document hint, marking it required, because
                // verifyFields demands a document when the box is checked. Unchecking removes
                // every "*" from the hint.
                if (isChecked) {
                    String hint = solveEdtDocument.getHint() + "*";
                    solveEdtDocument.setHint(hint);
                } else {
                    String hint = solveEdtDocument.getHint().toString().replace("*", "");
                    solveEdtDocument.setHint(hint);
                }
            }
        });

        btnSolveSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard of whichever view holds focus before validation runs. When no
                // view has focus there is nothing to hide.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                executeAction();
            }
        });

        btnSolveFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is indeterminate and cannot be cancelled. FavoritesCallback
                // dismisses it on success, on error and on failure.
                progressDialog = ProgressDialog.show(getActivity(), "", "Carregando favoritos...", true, false, null);
                // Favorites are fetched for the current user and the reply is handled on the UI
                // side by FavoritesCallback.
                Call<List<FavoriteVO>> favorites = Service.getApi().getFavorites(ProfileUtils.getCurrentUserId(v.getContext()));
                favorites.enqueue(new FavoritesCallback());
            }
        });
    }

    /**
     * Drops the listeners of the previous mask, then installs the CPF mask (11 placeholders) or,
     * for any other type, the CNPJ mask (14 placeholders). The text is set again only after the
     * new mask is attached, so any formatting the mask applies reaches the existing text.
     */
    private void setCorrectMaskForDocument(String documentType) {
        if (documentType.contentEquals("CPF")) {
            solveEdtDocument.removeAllListeners();
            solveEdtDocument.addMask("###.###.###-##");
            solveEdtDocument.setText(solveEdtDocument.getText());
        } else {
            solveEdtDocument.removeAllListeners();
            solveEdtDocument.addMask("##.###.###/####-##");
            solveEdtDocument.setText(solveEdtDocument.getText());
        }
    }

    //endregion

    //region Class Methods

    private void createHashMap(ArrayList<ISolveConfigTypeVO> list) {
        // Maps each type's value to its key. Duplicate values keep the key of the last entry, and
        // the map is rebuilt on each onCreateView.
        solveMap = new HashMap<>();
        for (ISolveConfigTypeVO type : list) {
            solveMap.put(type.value, type.key);
        }
    }

    private void enableOiTv() {
        // After this, isVisiblePhoneProblem returns false, so getComplainerPhone and verifyFields
        // use the contract number instead of the complained phone.
        solveEdtContractNumber.setVisibility(View.VISIBLE);
        solveEdtPhoneProblem.setVisibility(View.GONE);
        solveEdtContractNumber.setFocusable(false);
    }

    private void disableOiTv() {
        // Restores phone mode: the complained phone is shown and becomes the value
        // getComplainerPhone returns.
        solveEdtContractNumber.setVisibility(View.GONE);
        solveEdtPhoneProblem.setVisibility(View.VISIBLE);
        solveEdtPhoneProblem.setFocusable(false);
    }

    /**
     * Method that populate ISolveConfigTypeVO
     *
     * @return ArrayList of ISolveConfigTypeVO
     */
    private ArrayList<ISolveConfigTypeVO> populateList() {
        final ArrayList<ISolveConfigTypeVO> list = new ArrayList<>();

        // The type list is stored as a JSON array string. A missing preference yields the null
        // default and an empty list.
        String jsonString = PreferencesSafeUtils.getStringPreference(mContext, R.string.pref_i_solve_type_list, null);
        if (jsonString != null) {
            // A parse failure keeps the entries added before the bad element. For example, a
            // 5-element array failing at index 3 yields 3 types.
            try {
                final JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element must be a JSON object, which is handed to the
                    // ISolveConfigTypeVO constructor.
                    list.add(new ISolveConfigTypeVO(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void executeAction() {

        // Recomputes both flags from scratch, so flags left behind by focus listeners do not block
        // a corrected form.
        verifyFields();

        if (hasProblem || hasEmptyField) {
            // "Verifique os campos em vermelho" appears only when nothing is empty and one of the
            // six listed fields shows an error. Any other blocked case shows the required-fields
            // message. For example, a protocol of 12 characters with everything else valid sets
            // only hasProblem, none of the listed fields has an error, and the required-fields
            // message appears.
            if (!hasEmptyField && (solveEdtObs.isErrorEnabled() || solveEdtDocument.isErrorEnabled() || solveEdtEmail.isErrorEnabled()
                    || solveEdtName.isErrorEnabled() || solveEdtPhoneProblem.isErrorEnabled() || solveEdtContact.isErrorEnabled())) {
                DialogUtil.showCustomDialog(mContext, "Verifique os campos em vermelho", "Atenção", "Fechar", null);
            } else {
                DialogUtil.showCustomDialog(mContext, "Preencha todos os campos obrigatórios (*)", "Atenção", "Fechar", null);
            }
            return;
        }

        // An empty e-mail is allowed but needs confirmation: "Enviar" sends anyway and "Editar
        // dados" returns to the form.
        if (solveEdtEmail.getText().isEmpty()) {
            DialogUtil.showCustomDialog(
                    getActivity(),
                    getResources().getString(R.string.i_solve_form_email_hint),
                    "Atenção", "Enviar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendISolve();
                        }
                    }, "Editar dados", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            sendISolve();
        }
    }

    /**
     * Builds the new-request payload from the current field values. The only caller passes false
     * for ignoreRepetition.
     */
    private ISolveVO getISolveVO(boolean ignoreRepetition) {
        //ARMAZENA O O ID DO USUÁRIO
        String userLogged = PreferencesSafeUtils.getStringPreference(mContext, R.string.pref_user_id, null);
        // The user id comes from the pref_user_id preference as a string. The reopen payload
        // instead uses ProfileUtils.getCurrentUserId converted to an Integer.
        final ISolveVO vo = new ISolveVO();
        vo.oiId = userLogged;
        vo.sacProtocol = solveEdtSacProtocol.getText();
        vo.document = solveEdtDocument.getText();
        vo.documentType = currentDocumentType;
        // Takes the complained phone or the contract number, whichever field is visible.
        vo.complainerPhone = getComplainerPhone();
        vo.name = solveEdtName.getText();
        vo.ignoreRepetition = ignoreRepetition;

        if (solveEdtObs.getText() != null) {
            vo.observation = solveEdtObs.getText();
        }
        vo.contactPhone = solveEdtContact.getText();
        // This placeholder type is replaced further down by selectedTypeVO.
        vo.type = new ISolveConfigTypeVO();
        vo.email = solveEdtEmail.getText();
        vo.favorite = solveSaveFavorite.isChecked();
        /**
         * Getting the key of spinner item
         * */
        ISolveConfigTypeVO selectedTypeVO = new ISolveConfigTypeVO();
        // With no selected item the key stays at the new ISolveConfigTypeVO's default. Otherwise
        // it is the key mapped from the shown value, or null if solveMap has no entry for that
        // text.
        if (spnrSolve.getSelectedItem() != null) {
            selectedTypeVO.key = solveMap.get(spnrSolve.getSelectedItem().toString());
        }
        vo.type = selectedTypeVO;
        return vo;
    }

    private void sendISolve() {

        // The button is disabled before the request so a second tap cannot submit twice. The
        // callbacks enable it again.
        btnSolveSend.setEnabled(false);

        // The progress dialog cannot be cancelled. Each callback dismisses it when the request
        // ends.
        progressDialog = ProgressDialog.show(getActivity(), "", "Enviando solicitação...", true, false, null);

        if (isReopen == false) {
            ISolveVO solveVO = getISolveVO(false);

            // SolveCallback handles success, HTTP errors and network failures for a new request.
            Service.getApi().sendSolveForm(solveVO).enqueue(new SolveCallback());

        } else {
            // The reopen payload copies the locked and editable fields and adds originId from the
            // ISolveVO being reopened.
            ISolveReopenVO vo = new ISolveReopenVO();
            // Relies on the spinner holding the type selected in findViews, since
            // getSelectedItem() is dereferenced directly.
            vo.type.key = solveMap.get(spnrSolve.getSelectedItem().toString());
            vo.name = solveEdtName.getText();
            vo.document = solveEdtDocument.getText();
            vo.documentType = currentDocumentType;
            vo.sacProtocol = solveEdtSacProtocol.getText();
            vo.email = solveEdtEmail.getText();
            vo.contactPhone = solveEdtContact.getText();
            vo.complainerPhone = getComplainerPhone();
            if (solveEdtObs.getText() != null) {
                vo.observation = solveEdtObs.getText();
            }
            vo.originId = mISolveVO.id;
            // The current user id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException before the request is queued.
            vo.oiId = Integer.valueOf(ProfileUtils.getCurrentUserId(getContext()));

            Service.getApi().postISolveReopen(vo).enqueue(new DefaultCallback<MessageVO>() {

                @Override
                public void onSuccess(MessageVO data) {

                    if (progressDialog != null) progressDialog.dismiss();
                    // On success the server's title and text are shown. Because isReopen is true,
                    // only the home button is offered.
                    showCustomDialog(data.getTitle(), data.getText());

                    btnSolveSend.setEnabled(true);
                }

                @Override
                public void onFailure(Throwable t) {
                    if (progressDialog != null) progressDialog.dismiss();
                    HttpResponseUtil.processFailure(mContext, t);
                    btnSolveSend.setEnabled(true);
                }
            });
        }
    }

    private String getComplainerPhone() {
        // The visible field decides the value. In contract mode (KEY_SOLVE_OI_TV selected) the
        // contract number is sent as the complained phone.
        if (isVisiblePhoneProblem()) {
            return solveEdtPhoneProblem.getText();
        } else {
            return solveEdtContractNumber.getText();
        }
    }

    private void verifyFields() {
        // Both flags and all field errors are reset first, so the result reflects only this pass.
        // Later checks on the same field overwrite earlier messages. For example, an empty name
        // first gets "Nome não pode ser vazio", then the length check replaces it, and both flags
        // end up true.
        hasProblem = false;
        hasEmptyField = false;

        ((TextView) spnrSolve.getSelectedView()).setError(null);

        setFieldError(solveEdtSacProtocol, null);
        setFieldError(solveEdtName, null);
        setFieldError(solveEdtDocument, null);
        setFieldError(solveEdtEmail, null);
        setFieldError(solveEdtContact, null);
        setFieldError(solveEdtPhoneProblem, null);
        setFieldError(solveEdtContractNumber, null);
        setFieldError(solveEdtObs, null);

        boolean isFavoriteOptionChecked = solveSaveFavorite.isChecked();
        String solveEdtDocumentText = solveEdtDocument.getText();

        // Saving as a favorite makes the document mandatory.
        if (isFavoriteOptionChecked && StringUtils.isEmpty(solveEdtDocumentText)) {
            setFieldError(solveEdtDocument, "Documento é de preenchimento obrigatório");

            hasEmptyField = true;
        }

        // The document is validated against its type whether or not the favorite box is checked.
        // This message replaces the required-document message set above for the same field.
        if (currentDocumentType.contentEquals("CPF")) {
            if (ValidationUtil.isValidCPF(solveEdtDocumentText) == false) {

                setFieldError(solveEdtDocument, "Verifique o Documento inserido.");

                hasProblem = true;

            }
        } else {
            if (ValidationUtil.isCNPJ(solveEdtDocumentText) == false) {

                setFieldError(solveEdtDocument, "Verifique o Documento inserido.");

                hasProblem = true;

            }
        }

        // The observation is required but gets no field error of its own, so only the dialog in
        // executeAction reports it.
        if (solveEdtObs.getText().length() == 0) {
            hasEmptyField = true;
        }
        if (spnrSolve.getSelectedItem() == null) {
            ((TextView) spnrSolve.getSelectedView()).setError("Produto não pode ser vazio");

            hasEmptyField = true;
        }

        if (TextUtils.isEmpty(solveEdtName.getText())) {
            setFieldError(solveEdtName, "Nome não pode ser vazio");

            hasEmptyField = true;
        }
        if (solveEdtName.getText().length() < 2) {
            setFieldError(solveEdtName, "Nome deve ter mais que 2 caracteres");

            hasProblem = true;
        }

        if (TextUtils.isEmpty(solveEdtContact.getText())) {
            setFieldError(solveEdtContact, "Telefone de contato não pode ser vazio");

            hasEmptyField = true;
        }

        if (solveEdtContact.getUnmaskedText().length() < 8) {
            setFieldError(solveEdtContact, "Insira um telefone válido.");

            hasProblem = true;
        }

        // After removing the parentheses, only digits may remain. For example, "(21)987654321"
        // becomes "21987654321" and passes, while any space or dash fails.
        if (TextUtils.isDigitsOnly(solveEdtContact.getText().replace("(", "").replace(")", "")) == false) {
            setFieldError(solveEdtContact, "Telefone de contato deve conter somente dígitos");

            hasProblem = true;

        }

        // Only the visible one of the phone and contract fields is checked, the same choice
        // getComplainerPhone makes.
        if (isVisiblePhoneProblem()) {
            if (TextUtils.isEmpty(solveEdtPhoneProblem.getText().replace("(", "").replace(")", ""))) {
                setFieldError(solveEdtPhoneProblem, "Telefone reclamado não pode ser vazio");

                hasEmptyField = true;
            }
            if (TextUtils.isDigitsOnly(solveEdtPhoneProblem.getText().replace("(", "").replace(")", "")) == false) {
                setFieldError(solveEdtPhoneProblem, "Telefone de contato deve conter somente dígitos");

                hasProblem = true;
            }

            if (solveEdtPhoneProblem.getUnmaskedText().length() < 8) {
                setFieldError(solveEdtPhoneProblem, "Insira um telefone válido.");

                hasProblem = true;
            }
        } else {
            // Trimmed before checking. For example, " 12 " becomes "12", which fails the length-3
            // rule. Empty text fails both checks and sets both flags.
            String text = solveEdtContractNumber.getText().trim();

            if (TextUtils.isEmpty(text)) {
                setFieldError(solveEdtContractNumber, "Número de contrato não pode ser vazio");

                hasEmptyField = true;
            }

            if (text.length() < 3) {
                setFieldError(solveEdtContractNumber, "Insira um número de contrato válido.");

                hasProblem = true;
            }
        }

        // Same rule as the e-mail field's focus check; an empty e-mail is allowed.
        if (!TextUtils.isEmpty(solveEdtEmail.getText()) && !Patterns.EMAIL_ADDRESS.matcher(solveEdtEmail.getText()).matches()) {
            setFieldError(solveEdtEmail, "Verifique o e-mail inserido");
            hasProblem = true;
        }

        // Same rule as the protocol's focus check: required, and 13 to 17 characters long.
        if (StringUtils.isEmpty(solveEdtSacProtocol.getText())) {
            setFieldError(solveEdtSacProtocol, "Protocolo SAC é de preenchimento obrigatório");
            hasEmptyField = true;
        } else if (solveEdtSacProtocol.getText().length() < 13
                || solveEdtSacProtocol.getText().length() > 17) {

            setFieldError(solveEdtSacProtocol, "Protocolo SAC é inválido");

            hasProblem = true;
        }
    }

    private void showCustomDialog(String title, String body) {

        // After a new request the user can go home or start another request. The reopen branch
        // below offers only the home button.
        if (isReopen == false) {

            DialogUtil.showCustomDialog(getActivity(), body, title, "Ir pro Início", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Navigation goes through changeContentHome with the HOME option.
                    HomeMenuItemVO homeMenuItemVO = new HomeMenuItemVO();
                    homeMenuItemVO.setOption(HomeMenuItemVO.HomeOption.HOME);
                    changeContentHome(homeMenuItemVO);
                }
            }, "Nova solicitação", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the form for a new request and then hides the keyboard of any focused
                    // view.
                    clearFields();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = getActivity().getCurrentFocus();
                    if (focus != null)
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            });

        } else {
            DialogUtil.showCustomDialog(getActivity(), body, title, "Ir pro Início", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HomeMenuItemVO homeMenuItemVO = new HomeMenuItemVO();
                    homeMenuItemVO.setOption(HomeMenuItemVO.HomeOption.HOME);
                    changeContentHome(homeMenuItemVO);
                }
            });
        }
    }

    private void clearFields() {
        // Resets field values and most errors. The product spinner goes back to its prompt, which
        // selects phone mode through its listener.
        solveEdtName.setText("");
        setFieldError(solveEdtName, null);

        solveEdtDocument.setText("");
        setFieldError(solveEdtDocument, null);

        solveEdtEmail.setText("");
        setFieldError(solveEdtEmail, null);
        solveEdtContact.setText("");
        setFieldError(solveEdtContact, null);
        solveEdtContractNumber.setText("");
        setFieldError(solveEdtContractNumber, null);
        solveEdtPhoneProblem.setText("");
        solveEdtObs.setText("");

        spnrSolve.setSelection(0);
        ((TextView) spnrSolve.getSelectedView()).setError(null);
        // Position 1 is "CPF", the same default setDefaultSpinner applies.
        spnrSolveDocument.setSelection(1);
    }

    /**
     * Builds the favorites list for the picker dialog, with one inflated row per favorite inside
     * mToggleLayout.
     */
    private View initFavoritesDialogView(final FavoriteVO[] list) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.dialog_favorites, null);

        mToggleLayout = dialogView.findViewById(R.id.container_favorites);

        int i = 0;
        for (final FavoriteVO item : list) {
            final View view = inflater.inflate(R.layout.comp_favorite, null);
            TextView tvName = view.findViewById(R.id.favorite_name);
            TextView tvCpf = view.findViewById(R.id.favorite_cpf);
            final RadioButton rb = view.findViewById(R.id.rb_favorite);

            tvName.setText(item.name);
            if (item.document != null && !item.document.isEmpty()) {
                tvCpf.setText(item.document);
            }

            // Each radio button is tagged with its favorite's index in the list. The confirm
            // handler reads it back through result.get(position); for example, 3 favorites get
            // tags 0, 1 and 2.
            rb.setTag(i++);

            // A tap anywhere on the row clicks its radio button.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rb.performClick();
                }
            });

            mToggleLayout.addView(view);
        }

        return dialogView;
    }

    private boolean isVisiblePhoneProblem() {
        // Visibility acts as the mode flag: only VISIBLE counts as phone mode, while GONE or
        // INVISIBLE means contract mode.
        return solveEdtPhoneProblem.getVisibility() == View.VISIBLE;
    }

    private void setFieldError(TextInputLayout textInputLayout, String error) {
        // A null or empty message turns the error area off, and a non-empty one turns it on before
        // setting the text. executeAction relies on isErrorEnabled reflecting this.
        textInputLayout.setErrorEnabled(!TextUtils.isEmpty(error));
        textInputLayout.setError(error);
    }

    /**
     * Handles the reply to a new request. Every path dismisses the progress dialog and enables the
     * send button again.
     */
    private class SolveCallback extends DefaultCallback<MessageVO> {

        @Override
        public void onSuccess(MessageVO data) {
            if (progressDialog != null) progressDialog.dismiss();
            showCustomDialog(data.getTitle(), data.getText());
            btnSolveSend.setEnabled(true);
        }

        @Override
        public void onError(int statusCode, MessageVO message) {
            if (progressDialog != null) progressDialog.dismiss();
            btnSolveSend.setEnabled(true);

            // A 400 or 409 status with a message body shows the server's text, and its OK button
            // pops the back stack through onClickListenerOK. Any other error goes to
            // DefaultCallback's default handling.
            if ((statusCode == HttpURLConnection.HTTP_BAD_REQUEST
                    || statusCode == HttpURLConnection.HTTP_CONFLICT) && message != null) {
                DialogUtil.showCustomDialog(getContext(), message.getText(), message.getTitle(), "OK",
                        onClickListenerOK);
            } else {
                super.onError(statusCode, message);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (progressDialog != null) progressDialog.dismiss();
            HttpResponseUtil.processFailure(mContext, t);
            btnSolveSend.setEnabled(true);
        }
    }

    /**
     * Handles the favorites list. An empty list shows an information dialog instead of the picker.
     */
    private class FavoritesCallback extends DefaultCallback<List<FavoriteVO>> {

        @Override
        public void onSuccess(final List<FavoriteVO> result) {
            if (progressDialog != null) progressDialog.dismiss();

            if (result.isEmpty() == false) {
                // The rows are built from an array copy of the result. Their tags index back into
                // result.
                final View dialogView = initFavoritesDialogView(result.toArray(new FavoriteVO[0]));

                DialogUtil.showCustomDialog(getActivity(), dialogView, "Selecionar favorito", "Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The checked row is read from mToggleLayout, which is the layout built
                        // for this dialog.
                        View selectedView = mToggleLayout.getCheckedItem();

                        // isFavorite is raised even when no row is checked, and it stays true
                        // until the document-type listener next runs.
                        isFavorite = true;

                        if (selectedView == null) return;

                        int position = (Integer) selectedView.getTag();
                        FavoriteVO item = result.get(position);

                        // Spaces are stripped before the phone goes into the masked field.
                        // contactPhone must be non-null here, or replace throws.
                        item.contactPhone = item.contactPhone.replace(" ", "");

                        solveEdtName.setText(item.name);

                        if (item.documentType != null && !item.documentType.isEmpty()) {
                            for (int i = 0; i < solveDocumentList.size(); i++) {
                                String config = solveDocumentList.get(i);
                                if (item.documentType.contentEquals(config)) {
                                    // Same type: the document and mask are set directly because
                                    // the spinner will not change. Different type: selecting the
                                    // new position lets the listener swap the mask, and isFavorite
                                    // keeps the text from being cleared.
                                    if (currentDocumentType.contentEquals(item.documentType)) {
                                        solveEdtDocument.removeAllListeners();
                                        if (item.document != null && !item.document.isEmpty()) {
                                            solveEdtDocument.setText(item.document);
                                        }
                                        setCorrectMaskForDocument(currentDocumentType);
                                    } else {
                                        solveEdtDocument.removeAllListeners();
                                        spnrSolveDocument.setSelection(i + 1);
                                    }
                                    break;
                                }
                            }
                        }
                        // The document is set again after any mask change, so it ends up in the
                        // field under the final mask.
                        if (item.document != null && !item.document.isEmpty()) {
                            solveEdtDocument.setText(item.document);
                        }
                        solveEdtContact.setText(item.contactPhone);
                        solveEdtEmail.getEditText().setText(item.email);
                        // Hiding and unchecking the favorite box means verifyFields no longer
                        // requires a document, and the payload carries favorite false.
                        solveSaveFavorite.setVisibility(View.GONE);

                        solveSaveFavorite.setChecked(false);
                    }
                }, "Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            } else {

                DialogUtil.showCustomDialog(getActivity(), "Você não possui favoritos registrados.", "Atenção", "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        }

        @Override
        public void onError(int statusCode, MessageVO message) {
            if (progressDialog != null) progressDialog.dismiss();
            // Errors go to the generic handler. There is no button state to restore, because the
            // favorites button is never disabled.
            HttpResponseUtil.processError(mContext, statusCode, message);
        }

        @Override
        public void onFailure(Throwable t) {
            if (progressDialog != null) progressDialog.dismiss();
            HttpResponseUtil.processFailure(mContext, t);

        }
    }

    /**
     * Keeps a scrolling parent from taking over touches while the finger is on the observation
     * field.
     */
    private class OnEditTexttTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the finger is down, the parent may not intercept the gesture, so the field
            // scrolls its own text.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK removes the pointer-index bits. On ACTION_UP interception is allowed
            // again, and returning false lets the field handle the touch as usual.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    }

    /**
     * Used for 400 and 409 replies: it cancels the dialog and leaves the screen by popping the
     * back stack, but only while an activity is attached.
     */
    DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    //endregion
}
