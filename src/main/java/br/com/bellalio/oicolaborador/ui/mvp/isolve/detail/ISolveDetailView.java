/*
 * Builds and fills the read-only detail screen of one ISolveVO and, on demand, a dialog showing a
 * parent item in the same form. The constructor inflates the main layout and wires the two
 * conclusion buttons; updateInfo then fills either that layout or a freshly inflated dialog
 * layout, adds one row per status-history entry and decides which of the evaluation buttons or
 * info banner to show. User actions leave through AbstractEventer events in ListenerTypes, which
 * the presenter turns into fragment or model calls; the progress dialog opened before a parent
 * request is closed when the parent dialog appears.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.widget.floatlabelededittext.CustomFloatLabeledEditText;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.utils.ActivityActionsUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveStatusVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

import java.util.Arrays;
import java.util.List;

public class ISolveDetailView extends AbstractEventer
{

    private View view;

    /**
     * Compared with the item's type key to switch the screen between a contract-number field and a
     * complainer-phone field.
     */
    private static final String KEY_SOLVE_OI_TV = "OI_TV";
    private static final int OBSERVATION_LINE_COUNT_MAX = 3;
    private final Context context;
    private ArrayAdapter<ISolveConfigTypeVO> typeArrayAdapter;
    private ArrayAdapter statusAdapter;

    private ScrollView mainScrollView;
    private Spinner spinnerTypes;
    private CustomFontTextInputLayout sacProtocol;
    private CustomFontTextInputLayout name;
    private CustomFontTextInputLayout document;
    private CustomFontTextInputLayout email;
    private CustomFontTextInputLayout contactPhone;
    private CustomFontTextInputLayout complainerPhone;
    private CustomFontTextInputLayout contractNumber;
    private CustomFontTextInputLayout observation;
    private CustomFontTextInputLayout documentType;
    private Button btnConfirmNok;
    private Button btnConfirmOk;
    private LinearLayout statusList;
    private LinearLayout buttonContainer;
    private LinearLayout infoContainer;
    private LinearLayout relatedRequestsContainer;
    private LinearLayout relatedRequestsList;
    private LinearLayout mainLayout;
    private TextView title;

    /**
     * Set by showProgressDialog and dismissed by dismissProgressDialog; stays null until the first
     * parent request, which is why dismissal checks for null.
     */
    private ProgressDialog progressDialog;

    public ISolveDetailView(Context context)
    {
        this.context = context;

        // Inflated without a parent so the fragment can attach it itself in onCreateView.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_i_solve_detail, null);

        initializeComponents();
    }

    /**
     * Must run after the layout is inflated, since every lookup goes through the view field; the
     * buttons only fire events and leave the response to whoever listens, here the presenter.
     */
    private void initializeComponents()
    {
        mainScrollView = view.findViewById(R.id.i_solve_form_disable);

        title = view.findViewById(R.id.i_solve_detail_title);
        spinnerTypes = view.findViewById(R.id.i_solve_spinner_type);
        sacProtocol = view.findViewById(R.id.i_solve_read_only_sac_protocol);
        name = view.findViewById(R.id.i_solve_read_only_name);
        document = view.findViewById(R.id.i_solve_read_only_cpf);
        documentType = view.findViewById(R.id.i_solve_read_only_document_type);

        email = view.findViewById(R.id.i_solve_read_only_email);
        contactPhone = view.findViewById(R.id.i_solve_read_only_contact);
        complainerPhone = view.findViewById(R.id.i_solve_read_only_phone_problem);
        contractNumber = view.findViewById(R.id.i_solve_read_contract_number);
        observation = view.findViewById(R.id.i_solve_read_only_obs);

        btnConfirmNok = view.findViewById(R.id.btn_i_solve_detail_confirm_nok);
        btnConfirmOk = view.findViewById(R.id.btn_i_solve_detail_confirm_ok);
        statusList = view.findViewById(R.id.i_solve_status_list);
        buttonContainer = view.findViewById(R.id.container_i_solve_detail_buttons);
        infoContainer = view.findViewById(R.id.i_solve_request_status_info_container);
        relatedRequestsContainer = view.findViewById(R.id.i_solve_detail_related_requests_container);
        relatedRequestsList = view.findViewById(R.id.i_solve_related_requests_list);
        mainLayout = view.findViewById(R.id.linear_layout_main);

        btnConfirmNok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.I_SOLVE_NOT_CONFIRM_CONCLUSION);
            }
        });

        btnConfirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.I_SOLVE_CONFIRM_CONCLUSION);
            }
        });
    }

    /**
     * Fills one item's data into either the main screen (openedSolveIsParent false) or a new
     * dialog layout (true) and shows that dialog at the end. Requires a non-null type with a
     * non-null key and a non-null historyStatus array whose entries all carry a status with a key,
     * otherwise it throws NullPointerException.
     */
    public void updateInfo(final ISolveVO iSolveVO, boolean openedSolveIsParent)
    {
        boolean isOITVProduct = iSolveVO.type.key.equals(KEY_SOLVE_OI_TV);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // These stay null in main-screen mode; the dialog branch sets them, and the later steps
        // use them to tell which mode they are in.
        View dialogLayout = null;
        LinearLayout dialogStatusList = null;
        LinearLayout dialogInfoContainer = null;

        if (!openedSolveIsParent) {

            ISolveConfigTypeVO[] solveConfigTypeVO = {iSolveVO.type};
            typeArrayAdapter = new ArrayAdapter<>(context, R.layout.my_spinner_item, solveConfigTypeVO);
            spinnerTypes.setAdapter(typeArrayAdapter);
            // Appends the protocol to whatever text the title already holds, so a second call on
            // the same view would append it again.
            title.setText(title.getText() + iSolveVO.protocol);
            sacProtocol.setText(iSolveVO.sacProtocol);
            name.setText(iSolveVO.name);

            // Document and document type are only written when non-empty, leaving the layout's own
            // default text in place otherwise.
            if(iSolveVO.document != null && !iSolveVO.document.isEmpty()) {
                document.setText(iSolveVO.document);
            }

            if(iSolveVO.documentType != null && !iSolveVO.documentType.isEmpty()) {
                documentType.setText(iSolveVO.documentType);
            }

            email.setText(iSolveVO.email);
            contactPhone.setText(iSolveVO.contactPhone);

            // For the TV product the contract number, taken from complainerPhone with punctuation
            // stripped, replaces the phone field; exactly one of the two fields is visible after
            // this branch.
            if (isOITVProduct) {
                contractNumber.setText(getContractNumber(iSolveVO));
                contractNumber.setVisibility(View.VISIBLE);
                complainerPhone.setVisibility(View.GONE);
            } else {
                complainerPhone.setText(iSolveVO.complainerPhone);
                complainerPhone.setVisibility(View.VISIBLE);
                contractNumber.setVisibility(View.GONE);
            }

            observation.setText(iSolveVO.observation);
            // Lets a long observation scroll inside the outer ScrollView; see
            // OnEditTexttTouchListener.
            observation.getEditText().setOnTouchListener(new OnEditTexttTouchListener());
        } else {
            // Each parent request gets its own layout and adapter, so the main screen's fields and
            // typeArrayAdapter are left untouched.
            dialogLayout = layoutInflater.inflate(R.layout.dialog_parent_i_solve_detail, null);

            TextView dialogTitle          = dialogLayout.findViewById(R.id.dialog_i_solve_detail_title);
            Spinner dialogTypes           = dialogLayout.findViewById(R.id.dialog_i_solve_spinner_type);
            CustomFloatLabeledEditText dialogSacProtocol   = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_sac_protocol);
            CustomFloatLabeledEditText dialogName          = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_name);
            CustomFloatLabeledEditText dialogDocument      = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_cpf);
            CustomFloatLabeledEditText dialogDocumentType  = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_documentType);

            CustomFloatLabeledEditText dialogEmail            = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_email);
            CustomFloatLabeledEditText dialogContactPhone     = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_contact);
            CustomFloatLabeledEditText dialogComplainerPhone  = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_phone_problem);
            CustomFloatLabeledEditText dialogContractNumber   = dialogLayout.findViewById(R.id.dialog_i_solve_read_contract_number);
            CustomFloatLabeledEditText dialogObservation      = dialogLayout.findViewById(R.id.dialog_i_solve_read_only_obs);

            dialogStatusList = dialogLayout.findViewById(R.id.dialog_i_solve_status_list);
            LinearLayout dialogRelatedRequestsContainer = dialogLayout.findViewById(R.id.dialog_i_solve_detail_related_requests_container);
            LinearLayout dialogRelatedRequestsList = dialogLayout.findViewById(R.id.dialog_i_solve_related_requests_list);
            dialogInfoContainer = dialogLayout.findViewById(R.id.dialog_i_solve_request_status_info_container);

            ISolveConfigTypeVO[] solveConfigTypeVO = {iSolveVO.type};
            ArrayAdapter<ISolveConfigTypeVO> tempTypeArrayAdapter = new ArrayAdapter<>(context, R.layout.my_spinner_item, solveConfigTypeVO);
            dialogTypes.setAdapter(tempTypeArrayAdapter);
            dialogTitle.setText(dialogTitle.getText() + iSolveVO.protocol);
            dialogSacProtocol.setText(iSolveVO.sacProtocol);
            dialogName.setText(iSolveVO.name);

            if(iSolveVO.document != null && !iSolveVO.document.isEmpty()) {
                dialogDocument.setText(iSolveVO.document);
            }

            if(iSolveVO.documentType != null && !iSolveVO.documentType.isEmpty()) {
                dialogDocumentType.setText(iSolveVO.documentType);
            }

            dialogEmail.setText(iSolveVO.email);
            dialogContactPhone.setText(iSolveVO.contactPhone);

            if (isOITVProduct) {
                dialogContractNumber.setText(getContractNumber(iSolveVO));
                dialogContractNumber.setVisibility(View.VISIBLE);
                dialogComplainerPhone.setVisibility(View.GONE);
            } else {
                dialogComplainerPhone.setText(iSolveVO.complainerPhone);
                dialogComplainerPhone.setVisibility(View.VISIBLE);
                dialogContractNumber.setVisibility(View.GONE);
            }

            dialogObservation.setText(iSolveVO.observation);
            dialogObservation.getEditText().setOnTouchListener(new OnEditTexttTouchListener());
        }

        List<ISolveStatusVO> statusList = Arrays.asList(iSolveVO.historyStatus);

        // One row per history entry, numbered from 1; with three entries the rows read 1, 2 and 3
        // and only the third hides its divider line.
        for (int i = 0; i< statusList.size(); i++) {

            // This local view shadows the view field for the rest of the loop body, and the local
            // statusList shadows the field of the same name, hence this.statusList below.
            View view = layoutInflater.inflate(R.layout.comp_request_status, null);

            TextView requestNumber = view.findViewById(R.id.order_id);
            TextView date = view.findViewById(R.id.date);
            TextView status = view.findViewById(R.id.status);
            TextView detail = view.findViewById(R.id.detail);
            View line = view.findViewById(R.id.line);

            requestNumber.setText(String.valueOf(i + 1));
            date.setText(statusList.get(i).date);
            status.setText(statusList.get(i).status.value);

            // The detail text stays hidden unless the status carries a non-empty observation.
            if (statusList.get(i).status.observation != null && !statusList.get(i).status.observation.isEmpty()) {
                detail.setText(statusList.get(i).status.observation);
                detail.setVisibility(View.VISIBLE);
            }

            // Only an UNDUE_OPENED status gets the clickable help line that opens the FAQ screen.
            if (statusList.get(i).status.key.contentEquals("UNDUE_OPENED")) {

                TextView additionalInformation = view.findViewById(R.id.additionalInfo);

                String faqText = "Em caso de dúvida, acesse a área de Ajuda.";

                SpannableStringBuilder spannable = new SpannableStringBuilder(faqText);

                // Highlights the word "Ajuda"
                ForegroundColorSpan cs = new ForegroundColorSpan(context.getResources().getColor(R.color.bg_splash));
                // Offsets 36 to 41 are counted by hand on faqText: the 42-character string has
                // Ajuda at 36 through 40, so the end index 41 stops before the final period;
                // editing the text means recounting them.
                spannable.setSpan(cs, 36, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannable.setSpan(underlineSpan, 36, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                additionalInformation.setText(spannable, TextView.BufferType.SPANNABLE);
                additionalInformation.setVisibility(View.VISIBLE);

                additionalInformation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityActionsUtils.startFaqActivity(context);
                    }
                });
            }

            if (i + 1 == statusList.size()) {
                line.setVisibility(View.GONE);
            }

            // Rows go to the main status list or to the dialog's list, matching the mode chosen
            // above.
            if(!openedSolveIsParent) {
                this.statusList.addView(view);
            } else if(dialogStatusList != null){
                dialogStatusList.addView(view);
            }
        }

        // The origin protocol link is built only on the main screen, so a parent dialog never
        // offers a further parent link.
        if (iSolveVO.originProtocol != null && iSolveVO.originProtocol.length() > 0) {
            if(!openedSolveIsParent) {
                View protocolView = layoutInflater.inflate(R.layout.comp_protocol, null);
                TextView protocol = protocolView.findViewById(R.id.originProtocolCode);

                protocol.setText(iSolveVO.originProtocol);
                // The tag carries originId to the click handler, which sends it as the
                // OPEN_PARENT_I_SOLVE value; the presenter reads that value as an Integer.
                protocolView.setTag(iSolveVO.originId);
                protocolView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fireListenerWithValue(ListenerTypes.OPEN_PARENT_I_SOLVE, v.getTag());
                    }
                });
                relatedRequestsList.addView(protocolView);
                relatedRequestsContainer.setVisibility(View.VISIBLE);
            }
        }

        // On the main screen the first matching case wins: an evaluated item shows the info
        // banner, a finalized item that can be evaluated shows the two conclusion buttons, a
        // finalized item that cannot gets the banner restyled as a warning, and any other item
        // shows none of them.
        if(!openedSolveIsParent) {

            if (iSolveVO.evaluated) {
                infoContainer.setVisibility(View.VISIBLE);
            } else if (iSolveVO.finalized && iSolveVO.canBeEvaluated) {
                buttonContainer.setVisibility(View.VISIBLE);
            } else if (!iSolveVO.canBeEvaluated && iSolveVO.finalized) {
                // Restyles the same banner in code, replacing the layout's text, colours and icon;
                // the icon gets 8 dp of padding converted to pixels.
                TextView requestInfo = infoContainer.findViewById(R.id.i_solve_request_status_info);
                requestInfo.setText(R.string.request_cant_evaluate);
                requestInfo.setTextColor(Color.parseColor("#4d4d4d"));
                requestInfo.setBackgroundColor(view.getResources().getColor(R.color.light_orange_color));
                requestInfo.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.ic_warning), null, null, null);
                requestInfo.setCompoundDrawablePadding(Util.dpToPx(8));

                infoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog always shows its info container, whatever the item's evaluation flags.
            dialogInfoContainer.setVisibility(View.VISIBLE);
        }

        // A dialog layout exists only in parent mode; the progress dialog opened by the presenter
        // before the request is closed here before the parent dialog is shown.
        if(dialogLayout != null)  {
            dismissProgressDialog();
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setView(dialogLayout)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Strips parentheses, hyphens and spaces from complainerPhone, for example (21) 3333-4444
     * becomes 2133334444; a null or empty value is returned unchanged.
     */
    private String getContractNumber(ISolveVO iSolveVO)
    {
        String contractNumber = iSolveVO.complainerPhone;

        return !TextUtils.isEmpty(contractNumber) ? contractNumber.replace("(", "").replace(")", "")
                .replace("-", "").replace(" ", "") : contractNumber;
    }

    /**
     * Shows an indeterminate, non-cancelable dialog with an empty title and stores it so
     * dismissProgressDialog can close it; a second call replaces the stored reference.
     */
    public void showProgressDialog()
    {
        String progressMessage = context.getString(R.string.i_solve_text_dialog_open_parent_i_solve);
        progressDialog = ProgressDialog.show(context, "", progressMessage,true, false, null);
    }

    public void dismissProgressDialog()
    {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses updateInfo in parent mode, which builds the dialog and closes the progress dialog.
     */
    public void showParentDialog(ISolveVO parentISolveVO)
    {
        updateInfo(parentISolveVO, true);
    }

    /**
     * Returns the layout inflated in the constructor; the fragment returns this same object from
     * onCreateView each time.
     */
    public View getView()
    {
        return view;
    }

    // Lets the observation field scroll by keeping the parent from intercepting touches until release
    private class OnEditTexttTouchListener implements View.OnTouchListener
    {
        /**
         * Masking the action ignores pointer-index bits; only ACTION_UP hands interception back to
         * the parent, and returning false leaves the touch for the EditText to handle normally.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);

            switch (event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }
    }

    /**
     * CONFIRM and NOT_CONFIRM are fired by the OK and NOK buttons with no value;
     * OPEN_PARENT_I_SOLVE is fired by the origin protocol link with the originId as its value.
     */
    public enum ListenerTypes
    {
        I_SOLVE_CONFIRM_CONCLUSION,
        I_SOLVE_NOT_CONFIRM_CONCLUSION,
        OPEN_PARENT_I_SOLVE
    }
}
