/*
 * Shows a saved favorite report request and lets the user delete it. initVariables reads the
 * favorite from the fragment arguments. setAnswers later uses it to prefill the filter rows in
 * rootView: a row whose field name has saved answers gets its checkbox ticked and its item list
 * rebuilt from those answers. The delete menu action asks for confirmation, removes the favorite
 * through ControllerBI and pops the fragment off the back stack. A successful report request shows
 * a dialog whose OK button pops it as well.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.request;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.bi.controller.ControllerBI;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterType;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswer;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;

import java.util.ArrayList;
import java.util.List;

public class BiRequestFavoriteReportFragment extends BiRequestReportBaseFragment {

    public static BiRequestFavoriteReportFragment newInstance() {
        return new BiRequestFavoriteReportFragment();
    }

    /**
     * Stays null when the arguments carry no AnswersFavorite entry. In that case getAnswersValues
     * returns an empty list and no row is prefilled.
     */
    private PanelFilterTypeAnswers answersFavorite;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The delete item is shown and enabled only while this fragment is visible. Otherwise its
        // state is left as the super call set it.
        if (isVisible()) {
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_delete).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_delete:

                // Deletion waits for the user to confirm. Returning true marks the menu event as
                // handled, whatever the user answers.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.sdb_error_generic_title);
                builder.setMessage("Deseja deletar este relatório de sua lista de favorito?");

                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the favorite loaded from the arguments, then closes the dialog
                        // and leaves this screen, because the favorite it shows is gone.
                        ControllerBI controllerBI = new ControllerBI(getContext());
                        controllerBI.deleteFavorite(answersFavorite);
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

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // getArguments must not be null here. The value stored under AnswersFavorite is cast to
        // PanelFilterTypeAnswers.
        this.answersFavorite = (PanelFilterTypeAnswers) getArguments().getSerializable("AnswersFavorite");
    }

    @Override
    protected void initViews() {
        super.initViews();
        View defaultReport = rootView.findViewById(R.id.fragment_bi_detail_request_report_default);
        // Hides the default-report section only when the layout contains it.
        if (defaultReport != null) defaultReport.setVisibility(View.GONE);
    }

    /**
     * Left empty, so this screen never changes the state of the request button.
     */
    @Override
    protected void changeStatusBtnRequestReport() {

    }

    @Override
    protected void successRequestReport(String description, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(description);

        // Pressing OK closes the dialog and pops this fragment from the back stack.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().popBackStackImmediate();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void setAnswers() {

        /**
         * Inclui as respostas
         */
        ViewGroup root = rootView.findViewById(R.id.fragmentBiDetailFiltros);

        // Row i is paired with types.get(i), so the rows must come in the same order as types, and
        // types needs at least as many entries as there are rows.
        for (int i = 0; i < root.getChildCount(); i++) {
            PanelFilterType pft = types.get(i);
            // Each filter row is cast to ViewGroup, so every row must be a layout container.
            ViewGroup child = (ViewGroup) root.getChildAt(i);
            CheckBox checkBox = child.findViewById(R.id.paineis_list_checkbox);
            ViewGroup listItemsRoot = child.findViewById(R.id.listItemBiPainesLntFiltroItems);

            TextView btnAddValue = child.findViewById(R.id.listItemBiPainesAddValor);

            List<String> answers = getAnswersValues(pft.name);

            // Rows with no saved answers keep the state they already have.
            if ( answers != null && answers.size() > 0 ) {
                checkBox.setChecked(true);
                // The row's current items are cleared before one item is added per saved answer. A
                // field saved with values A and B therefore ends up with exactly two items.
                listItemsRoot.removeAllViews();

                for (String s : answers) {
                    this.addItems(listItemsRoot, checkBox, btnAddValue, pft, s);
                }

            }
        }
    }

    /**
     * Returns the answers of the first entry whose filterTypeName equals name. If no entry matches
     * or no favorite is loaded, it returns an empty list.
     */
    private List<String> getAnswersValues(String name){

        List<String> answers = new ArrayList<>();

        if ( this.answersFavorite != null && this.answersFavorite.answers != null ) {

            for (PanelFilterTypeAnswer fta : this.answersFavorite.answers) {

                // Entries with a null or empty field name are skipped.
                if ( !TextUtils.isEmpty(fta.filterTypeName) && fta.filterTypeName.equals(name)){
                    // Returns the stored list itself, which may be null; setAnswers treats null
                    // the same as empty.
                    return fta.answers;
                }
            }

        }

        return answers;

    }
}
