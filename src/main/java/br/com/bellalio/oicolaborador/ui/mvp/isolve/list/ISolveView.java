/*
 * Builds the request list screen from fragment_i_solve and turns widget input into events for
 * listeners: a list item click, a status chosen in the spinner, and the add button. The presenter
 * drives it in the other direction. It fills the spinner with statuses, shows and dismisses the
 * progress dialog, and shows the returned list, the no-result layout or a dialog.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.isolve.ISolveAdapter;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveListVO;

import com.software.shell.fab.ActionButton;

import java.util.List;

public class ISolveView extends AbstractEventer {

    private Context context;
    private View view;
    private ListView listView;
    private ImageView arrow;
    private Spinner spinnerStatus;
    private ArrayAdapter<ISolveConfigTypeVO> statusArrayAdapter;
    /**
     * True until setISolves has run once. showNoISolveLayout leaves it unchanged, so an empty
     * first result does not use up the one-time message.
     */
    private boolean startView = true;
    private ISolveAdapter iSolveAdapter;
    private ProgressDialog progressDialog;
    private LinearLayout noISolveLayout;
    private ActionButton fabNewISolve;

    public enum ListenerTypes {
        NEW_I_SOLVE, DETAIL_I_SOLVE, CHANGE_STATUS_FILTER
    }

    public ISolveView(Context context) {
        this.context = context;
        // Inflated with no parent; the fragment returns this view from onCreateView and detaches
        // it before reuse.
        this.view = LayoutInflater.from(context).inflate(R.layout.fragment_i_solve, null);
        initializeComponents();
    }

    private void initializeComponents() {

        listView = view.findViewById(R.id.fragmentISolve_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // iSolveAdapter is set only in setISolves, the one place that gives the list an
                // adapter, so clicks reach this point only after a list was shown.
                fireListenerWithValue(ISolveView.ListenerTypes.DETAIL_I_SOLVE, iSolveAdapter.getItem(position));
            }
        });

        spinnerStatus = view.findViewById(R.id.spinner_status);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each selection asks for a new filtered request. No value is passed; the
                // presenter reads the selection itself through getStatusSelected.
                fireListener(ListenerTypes.CHANGE_STATUS_FILTER);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        fabNewISolve = view.findViewById(R.id.fab_new_i_solve);
        fabNewISolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireListener(ListenerTypes.NEW_I_SOLVE);
            }
        });

        noISolveLayout = view.findViewById(R.id.i_solve_fail);

        arrow = view.findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow opens the spinner's dropdown as if the spinner itself were tapped.
                spinnerStatus.performClick();
            }
        });
    }

    public void setISolves(ISolveListVO iSolveListVO) {
        // A new adapter is built for every result instead of refilling the old one.
        iSolveAdapter = new ISolveAdapter(view.getContext(), iSolveListVO.iSolvesVO);
        listView.setAdapter(iSolveAdapter);
        iSolveAdapter.notifyDataSetChanged();
        // Hides the no-result layout that an earlier empty result may have shown.
        noISolveLayout.setVisibility(View.GONE);

        if (iSolveListVO.canOpenNew) {
            fabNewISolve.setVisibility(View.VISIBLE);
        } else {
            fabNewISolve.setVisibility(View.GONE);

            // The explanation is only shown on the first load of the list
            if (startView) {
                DialogUtil.showCustomDialog(context, iSolveListVO.messageToCannotOpenNew, null, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        startView = false;
    }

    public void showNoISolveLayout() {
        noISolveLayout.setVisibility(View.VISIBLE);
    }

    public void setStatus(List<ISolveConfigTypeVO> statusList) {
        // ArrayAdapter shows each status through its toString, which getStatusSelected also
        // returns as the model's lookup key.
        statusArrayAdapter = new ArrayAdapter<ISolveConfigTypeVO>(context, R.layout.my_spinner_item, statusList);

        statusArrayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        spinnerStatus.setAdapter(statusArrayAdapter);
    }

    public void showProgressDialog() {
        String msg = context.getString(R.string.i_solve_text_dialog_update_info);
        // Indeterminate and not cancelable, so it stays until dismissProgressDialog runs. Each
        // call replaces the stored reference, so only the latest dialog can be dismissed.
        progressDialog = ProgressDialog.show(context, "", msg, true, false, null);
    }

    public void dismissProgressDialog() {
        // Null until showProgressDialog has run once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        DialogUtil.showCustomDialog(context, "Não foi possível completar a busca. Tente novamente mais tarde.", "Atenção", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showNoConnectionDialog() {
        DialogUtil.showCustomDialog(context, "Verifique sua conexão com a internet e tente novamente.", "Atenção", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void toggleFabVisibility(boolean canOpenNew) {
        // Same visibility rule as in setISolves, applied on the empty-result path.
        if (canOpenNew) {
            fabNewISolve.setVisibility(View.VISIBLE);
        } else {
            fabNewISolve.setVisibility(View.GONE);
        }
    }

    public String getStatusSelected() {
        // A selection is required: with no selected item, getSelectedItem returns null and
        // toString throws.
        return spinnerStatus.getSelectedItem().toString();
    }

    public View getView() {
        return view;
    }
}
