/*
 * Builds the evaluation layout and turns the user's clicks into ListenerTypes events that the
 * presenter handles. It also exposes the chosen option text, the observation and dialog helpers
 * for the presenter to call. updateInfoInView runs once after construction: it picks the button
 * set and wording for solved or unsolved mode and adds one radio button per option. Progress,
 * result and error dialogs are shown on request, and the OK on a result dialog can fire an exit
 * event back through the same listeners.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.widget.ToggleButtonGroupLinearLayout;
import br.com.bellalio.oicolaborador.ui.widget.floatlabelededittext.CustomFloatLabeledEditText;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

import java.util.List;

public class ISolveEvaluateView extends AbstractEventer {

    /**
     * These events are fired by the buttons and by the result dialogs. The presenter maps each one
     * it listens for to a model call or a fragment navigation.
     */
    public enum ListenerTypes {
        SEND_EVALUATE,
        SEND_UNSOLVED_PROBLEM,
        SEND_EVALUATE_AND_REOPEN,
        EXIT_EVALUETE_SCREEN,
        EXIT_EVALUETE_SCREEN_AND_REOPEN
    }

    private Context context;
    private View view;
    /**
     * Both progress dialogs are stored here, so one dismissProgressDialog call closes whichever
     * was shown last.
     */
    private ProgressDialog progressDialog;
    private ToggleButtonGroupLinearLayout radioGroupEvaluateOptions;
    private TextView textHeader;
    private TextView textSatisfaction;
    private CustomFloatLabeledEditText observation;
    private Button btnEvaluatePositive;
    private Button btnEvaluateNegative;

    public ISolveEvaluateView(Context context) {
        this.context = context;
        // The layout is inflated without a parent. The fragment attaches it when it returns it
        // from onCreateView.
        this.view = LayoutInflater.from(context).inflate(R.layout.fragment_i_solve_evaluate, null);

        initializeComponents();
    }

    private void initializeComponents() {
        radioGroupEvaluateOptions = view.findViewById(R.id.i_solve_evaluate_options);
        textHeader = view.findViewById(R.id.i_solve_evaluate_text_header);
        textSatisfaction = view.findViewById(R.id.i_solve_evaluate_text_satisfaction);
        observation = view.findViewById(R.id.i_solve_evaluate_observation);
        btnEvaluatePositive = view.findViewById(R.id.btn_i_solve_evaluate_positive);
        btnEvaluateNegative = view.findViewById(R.id.btn_i_solve_evaluate_negative);
    }

    /**
     * Each call appends the option buttons again, so the presenter calls it once. Solved mode
     * shows one button that fires SEND_EVALUATE. Unsolved mode hides the satisfaction text,
     * changes the header, and requires an observation when the selected option text is Outros. In
     * that mode the main button fires SEND_EVALUATE_AND_REOPEN, and the second button, shown only
     * when the item can be reopened, fires SEND_EVALUATE.
     */
    public void updateInfoInView(List<ISolveConfigTypeVO> evaluateOptions, boolean solvedProblem, ISolveVO iSolve) {
        // Only the first option is marked checked, so a choice is preselected whenever the list is
        // not empty. For options A, B and C, A starts checked.
        boolean receivedChecked = true;

        if (solvedProblem) {
            btnEvaluatePositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireListener(ListenerTypes.SEND_EVALUATE);
                }
            });

            btnEvaluateNegative.setVisibility(View.GONE);
        } else {
            textHeader.setText(context.getString(R.string.i_solve_evaluate_text_analysis_unsolved_problem).toUpperCase());
            textSatisfaction.setVisibility(View.GONE);
            btnEvaluatePositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check compares the chosen text with Outros exactly. An observation of
                    // zero length then blocks the send and shows a warning dialog instead.
                    if (getEvaluatedOptionSelected().contentEquals("Outros") && observation.getText().length() <= 0) {
                        DialogUtil.showCustomDialog(context,
                                "É obrigatório fornecer uma observação",
                                "Atenção",
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    } else {
                        fireListener(ListenerTypes.SEND_EVALUATE_AND_REOPEN);
                    }

                }
            });

            // When the item can be reopened, the main button reads as a reopen request and the
            // second button sends only the evaluation. Otherwise the second button is hidden and
            // the main button's text becomes a plain send.
            if (iSolve.canBeReopen) {
                btnEvaluatePositive.setText("Sim, quero reabrir");
                btnEvaluateNegative.setVisibility(View.VISIBLE);
                btnEvaluateNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getEvaluatedOptionSelected().contentEquals("Outros") && observation.getText().length() <= 0) {
                            DialogUtil.showCustomDialog(context,
                                    "É obrigatório fornecer uma observação",
                                    "Atenção",
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        } else {
                            fireListener(ListenerTypes.SEND_EVALUATE);
                        }
                    }
                });
            } else {
                btnEvaluatePositive.setText("OK, enviar");
                btnEvaluateNegative.setVisibility(View.GONE);
            }

            // Updates the observation hint as the user changes option, so the Outros requirement
            // is visible before sending. This listener is set only in unsolved mode.
            radioGroupEvaluateOptions.setOnRadioButtonClicked(new ToggleButtonGroupLinearLayout.OnRadioButtonClicked() {
                @Override
                public void onItemClick(View view) {
                    String option = ((RadioButton)view).getText().toString();
                    if (option.contentEquals("Outros")) {
                        observation.setHint("Observação (obrigatória)");
                    } else {
                        observation.setHint("Observação (opcional)");
                    }
                }
            });
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each option's value becomes the button text. That is the same string the model uses as
        // its map key, which lets the selected text be mapped back to the option key when sending.
        for (ISolveConfigTypeVO configTypeVO : evaluateOptions) {
            View newView = inflater.inflate(R.layout.radio_button_item, null);
            ((RadioButton) newView.findViewById(R.id.rd_item)).setText(configTypeVO.value);

            if (receivedChecked) {
                ((RadioButton) newView.findViewById(R.id.rd_item)).setChecked(true);
                receivedChecked = false;
            }

            radioGroupEvaluateOptions.addView(newView);
        }
    }

    /**
     * Returns the text of the first checked child. It returns an empty string when none is
     * checked, as happens with an empty option list.
     */
    public String getEvaluatedOptionSelected() {
        for (int i = 0; i < radioGroupEvaluateOptions.getChildCount(); i++) {
            if (((RadioButton) radioGroupEvaluateOptions.getChildAt(i)).isChecked()) {
                return ((RadioButton) radioGroupEvaluateOptions.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    public void showProgressDialog() {
        String progressBarTitle = context.getString(R.string.i_solve_text_dialog_update_info);

        // The dialog is indeterminate and not cancelable, so it stays on screen until
        // dismissProgressDialog is called.
        progressDialog = ProgressDialog.show(
                context,
                "",
                progressBarTitle,
                true,
                false,
                null
        );
    }

    public void showReopenProgressDialog() {
        progressDialog = ProgressDialog.show(
                context,
                "",
                "Reabrindo solicitação...",
                true,
                false,
                null
        );
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * With exit true, pressing OK closes the dialog and then fires EXIT_EVALUETE_SCREEN. With exit
     * false the dialog only closes and the user stays on the form.
     */
    public void showEvaluateExitDialog(String title, String message, final boolean exit) {
        DialogUtil.showCustomDialog(
                context,
                message,
                title,
                "OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (exit) {
                            fireListener(ListenerTypes.EXIT_EVALUETE_SCREEN);
                        }
                    }
                }
        );
    }

    /**
     * Works like the evaluation dialog but fires EXIT_EVALUETE_SCREEN_AND_REOPEN, which the
     * presenter turns into opening the iSolve form.
     */
    public void showReopenExitDialog(String title, String message, final boolean exit) {
        DialogUtil.showCustomDialog(
                context,
                message,
                title,
                "OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (exit) {
                            fireListener(ListenerTypes.EXIT_EVALUETE_SCREEN_AND_REOPEN);
                        }
                    }
                }
        );
    }

    /**
     * Shown both for offline sends and for failures without a server message. It only closes and
     * fires no event.
     */
    public void showErrorDialog() {
        DialogUtil.showCustomDialog(
                context,
                "Não foi possível completar a busca. Tente novamente mais tarde.",
                "Erro",
                "OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    public String getObservation() {
        return observation.getText();
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

}
