/*
 * Builds the staff search form from the fragment_search layout and turns taps on its two buttons
 * into SEARCH_BUTTON_PRESSED or CLEAR_BUTTON_PRESSED events through the inherited fireListener.
 * The caller reads the three text inputs and the workplace spinner through the getters, fills the
 * spinner with setStateList, and can refill the form from an earlier search with setSearchCache.
 * It also shows fixed-text alert dialogs and a blocking progress dialog. showProgressDialog must
 * run before dismissProgressDialog, because the second only closes the dialog the first stored.
 */
package br.com.bellalio.oicolaborador.ui.mvp.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.SearchStateAdapter;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.SearchVO;
import br.com.bellalio.oicolaborador.vo.StateVO;

import java.util.ArrayList;

public class SearchView extends AbstractEventer {

    //Attributes
    private View mView;

    //Components
    private CustomFontTextInputLayout mTxtKeyword;
    private CustomFontTextInputLayout mTxtName;
    private CustomFontTextInputLayout mTxtArea;
    private Spinner mSpWorkplace;
    private Button mBtnSearch;
    private Button mBtnClear;

    /**
     * Null until showProgressDialog runs. Each call replaces the reference, so
     * dismissProgressDialog only closes the latest dialog.
     */
    private ProgressDialog mProgressDialog;

    //Activity Context
    private Context mContext;


    /**
     * Event types this view fires. A listener registered for one type receives the events fired
     * with that type.
     */
    public enum ListenerTypes {
        SEARCH_BUTTON_PRESSED,
        CLEAR_BUTTON_PRESSED,
    }

    public SearchView(Context ctx) {
        mContext = ctx;
        // Inflated with no parent, so the view is not attached here. The owner attaches the result
        // of getView.
        mView = LayoutInflater.from(ctx).inflate(R.layout.fragment_search, null);

        // Must run after inflation, because every lookup in initComponents goes through mView.
        initComponents();
    }

    private void initComponents(){
        //Input Views
        mTxtKeyword = mView.findViewById(R.id.fragSearch_txtKeyword);
        mTxtName = mView.findViewById(R.id.fragSearch_txtName);
        mTxtArea = mView.findViewById(R.id.fragSearch_txtArea);
        mSpWorkplace = mView.findViewById(R.id.fragSearch_spWorkplace);

        //Buttons
        mBtnSearch = mView.findViewById(R.id.fragSearch_btnSearch);
        mBtnClear = mView.findViewById(R.id.fragSearch_btnClear);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.SEARCH_BUTTON_PRESSED);
            }
        });
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.CLEAR_BUTTON_PRESSED);
            }
        });

        //Also launch the list if user clicks on the container view
        View parentWorkplace = (View) mSpWorkplace.getParent();
        parentWorkplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSpWorkplace.performClick();
            }
        });
    }

    //Getters
    public String getInputtedKeyword(){
        return mTxtKeyword.getText();
    }
    public String getInputtedName(){
        return mTxtName.getText();
    }
    public String getInputtedArea(){
        return mTxtArea.getText();
    }
    public String getInputtedWorkplace(){
        // Returns "" when the spinner has no selected item, for example when its adapter is empty.
        // Otherwise it returns the toString of whatever item the spinner's adapter reports at the
        // selection.
        return mSpWorkplace.getSelectedItem() == null ? "" : mSpWorkplace.getSelectedItem().toString();
    }

    public void clearForm(){
        mTxtKeyword.setText("");
        mTxtArea.setText("");
        mTxtName.setText("");
        // Goes back to position 0 rather than clearing the spinner, so whatever item the adapter
        // puts first counts as the reset value.
        mSpWorkplace.setSelection(0);
    }


    public View getView(){
        return mView;
    }

    public void showEmptyFormDialog(){
        DialogUtil.showCustomDialog(mContext, "Preencha um ou mais campos para realizar a busca.", "Atenção!", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showProgressDialog(){
        // Indeterminate and not cancelable, so the back key cannot close it. Only
        // dismissProgressDialog does.
        mProgressDialog = ProgressDialog.show(mContext, "", "Buscando...", true, false, null);
    }

    public void dismissProgressDialog(){
        mProgressDialog.dismiss();
    }

    public void showErrorDialog(){
        DialogUtil.showCustomDialog(mContext, "Não foi possível completar a busca. Tente novamente mais tarde.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showNetworkErrorDialog(){
        DialogUtil.showCustomDialog(mContext, "Verifique sua conexão com a internet e tente novamente.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showEmptyResultsDialog(){
        DialogUtil.showCustomDialog(mContext, "Nenhum resultado encontrado.", "Atenção!", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setStateList(ArrayList<StateVO> stateList){
        // The plain ArrayAdapter over stateList is wrapped in SearchStateAdapter, and only the
        // wrapper is given to the spinner. The drop-down layout is still set on the inner adapter.
        ArrayAdapter<?> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, stateList);
        SearchStateAdapter stateAdapter = new SearchStateAdapter(spinnerAdapter, mContext);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpWorkplace.setAdapter(stateAdapter);
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the keyword field's window token, which works because all the inputs live in the
        // same window. Flag 0 means no special hide conditions.
        imm.hideSoftInputFromWindow(mTxtKeyword.getWindowToken(), 0);
    }

    /**
     * Only non-empty cached values are written, so a blank cached field leaves that input's
     * current text as it is. selectedWorkplace is a spinner position applied unconditionally, so
     * it must fall within the adapter's range.
     */
    public void setSearchCache(SearchVO search, int selectedWorkplace){

        if (StringUtils.isNotEmpty(search.getKeyword())) {
            mTxtKeyword.setText(search.getKeyword());
        }

        if (StringUtils.isNotEmpty(search.getArea())) {
            mTxtArea.setText(search.getArea());
        }

        if (StringUtils.isNotEmpty(search.getName())) {
            mTxtName.setText(search.getName());
        }

        mSpWorkplace.setSelection(selectedWorkplace);
    }
}
