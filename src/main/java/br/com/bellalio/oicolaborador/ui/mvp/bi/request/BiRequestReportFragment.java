/*
 * Concrete report-request screen: the request button is enabled only while getAnswers returns at
 * least one answer, and a successful request asks whether to save those answers as a favorite
 * before popping the back stack. Going back with filled filters asks for confirmation first.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.request;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.bi.controller.ControllerBI;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;

public class BiRequestReportFragment extends BiRequestReportBaseFragment {

    public static BiRequestReportFragment newInstance() {
        BiRequestReportFragment fragment = new BiRequestReportFragment();
        return fragment;
    }

    /**
     * Re-collects all answers on every input change, dimming the button to 0.4 alpha and disabling
     * it when there are none.
     */
    @Override
    protected void changeStatusBtnRequestReport() {
        PanelFilterTypeAnswers panelFilterTypeAnswers = getAnswers();
        if (panelFilterTypeAnswers != null && panelFilterTypeAnswers.answers != null && panelFilterTypeAnswers.answers.size() > 0) {
            btnRequestReport.setAlpha(1.0f);
            btnRequestReport.setEnabled(true);
        } else {
            btnRequestReport.setAlpha(0.4f);
            btnRequestReport.setEnabled(false);
        }
    }

    /**
     * No prefill: rows start empty.
     */
    @Override
    protected void setAnswers() {

    }

    @Override
    protected void successRequestReport(String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The favorite question is appended to the text from the server.
        msg += "\n\nDeseja salvar relatório como favorito?";
        builder.setTitle(title);
        builder.setMessage(msg);

        // Yes saves the current answers through ControllerBI; both buttons then close the screen
        // by popping the back stack immediately.
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveFavorite();
                dialog.dismiss();
                getFragmentManager().popBackStackImmediate();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().popBackStackImmediate();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the answers again at save time, so it reflects the inputs as they are when Yes is
     * tapped.
     */
    private void saveFavorite() {
        PanelFilterTypeAnswers panelFilterTypeAnswers = getAnswers();
        ControllerBI controller = new ControllerBI(getContext());
        controller.addFavorite(panelFilterTypeAnswers);
    }

    /**
     * Returns true only when there are no answers; otherwise it returns false and shows a dialog
     * whose Yes pops the back stack and whose No keeps the screen.
     */
    @Override
    public boolean customOnBackPressed() {
        PanelFilterTypeAnswers panelFilterTypeAnswers = getAnswers();
        boolean backWithDialog = panelFilterTypeAnswers != null && panelFilterTypeAnswers.answers.size() > 0;
        if (backWithDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.sdb_error_generic_title);
            String msg = "Ao escolher um novo painel, os filtros e valores selecionados serão perdidos.\n\nDeseja continuar mesmo assim?";
            builder.setMessage(msg);

            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getFragmentManager().popBackStackImmediate();
                }
            });

            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
        return !backWithDialog;
    }
}
