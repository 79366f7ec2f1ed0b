/*
 * Shows the second page of a leading form: a checkable product list whose items each subclass
 * supplies through getItems, plus back and send buttons. ProductsAdapter tracks checked products
 * both in the fragment's productsVOs list and in a key-based map used to redraw checkbox state.
 * Send copies the checked keys into the LeadingVO passed in the arguments, clones it, blanks CNPJ
 * or CPF depending on isVarejo and posts the clone to the retail or company endpoint.
 * LeadingCallback then closes the progress dialog and offers either a new entry or a return home,
 * and both choices reset the form through leadingFormListener.
 */
package br.com.bellalio.oicolaborador.ui.fragment.leading_products;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.listener.LeadingFormListener;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeFragment;
import br.com.bellalio.oicolaborador.ui.mvp.leading.LeadingModel;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.LeadingProductVO;
import br.com.bellalio.oicolaborador.vo.LeadingVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible to manage the products of leading.
 *
 */
public abstract class LeadingProductsFragment extends BaseFragment {

    /**
     * Argument key under which callers must put the LeadingVO built on the previous page.
     * onCreateView reads it without a null check.
     */
    public final static String LEADING_PRODUCT_PARAMETER = "LeadingVO";

    /**
     * Chooses the endpoint and which document field is cleared on send. true posts as retail with
     * CNPJ nulled, and false posts as company with CPF nulled.
     */
    public boolean isVarejo;

    View rootView;

    ListView mListProducts;
    Button mBtnBack;
    Button mBtnSend;
    TextView mTxtPag;

    HomeActivity mContext;
    Fragment mFragment;

    ProductsAdapter adapter;

    LeadingVO mLeadingVO;

    /**
     * Must be set before a send succeeds, because both buttons of the success dialog call it.
     */
    public LeadingFormListener leadingFormListener;

    /**
     * Holds checked products in the order they were checked. ProductsAdapter adds and removes
     * entries, and the send button reads the list.
     */
    List<LeadingProductVO> productsVOs = new ArrayList<>();

    String productList;
    JSONArray jsonArray;
    ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragment = this;

        rootView = inflater.inflate(R.layout.fragment_leading_products, container, false);
        // The host activity must be a HomeActivity, or this cast fails.
        mContext = ((HomeActivity) getActivity());
        productList = PreferencesSafeUtils.getStringPreference(getActivity(),R.string.pref_leading_product_list,"");
        // Invalid or empty JSON is only printed, which leaves jsonArray null.
        try {
            jsonArray = new JSONArray(productList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.changeTitle(getResources().getString(R.string.txt_leading));
        super.setItemSelectedIndex(1);

        // getArguments must be non-null, since the bundle is read without a check.
        Bundle bundle = getArguments();
        mLeadingVO = (LeadingVO) bundle.getSerializable(LEADING_PRODUCT_PARAMETER);

        try {
            loadComponents();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadListeners();
        return rootView;
    }

    private void loadComponents() throws JSONException {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();

        mTxtPag = rootView.findViewById(R.id.text_pagination);
        // Page indicator showing 2/2, with the second number colored through inline HTML.
        mTxtPag.setText(Html.fromHtml("2/<font color='#c9590a'>2</font>"));
        mBtnBack = rootView.findViewById(R.id.fragLeading2_btnBack);
        mBtnSend = rootView.findViewById(R.id.fragLeading2_btnSend);

        adapter = new ProductsAdapter(getActivity());

        // Items come from the subclass, and a null result leaves the list empty.
        List<LeadingProductVO> items = getItems();
        if (items != null) {
            adapter.addAll(items);
        }

        // Products List
        mListProducts = rootView.findViewById(R.id.lead_listProducts);
        mListProducts.setAdapter(adapter);
    }

    protected abstract List<LeadingProductVO> getItems();


    private void loadListeners() {

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // At least one product must be checked; otherwise only a message dialog is shown
                // and nothing is sent.
                if (adapter.getItemsClicked().size() > 0) {
                    // The non-cancelable progress dialog blocks further taps until LeadingCallback
                    // dismisses it on success or failure.
                    progress = new ProgressDialog(mContext);
                    progress.setTitle("Carregando");
                    progress.setMessage("enviando formulário...");
                    progress.setCancelable(false);
                    progress.show();
                    List<String> productKeyList = new ArrayList<> ();
                    for(LeadingProductVO item : adapter.getItemsClicked()){
                        productKeyList.add(item.getKey());
                    }

                    // Sets the keys on the caller's LeadingVO itself, before cloning. Example: two
                    // checked products give a two-element key array in the order they were
                    // checked.
                    mLeadingVO.setProductKeyList(productKeyList.toArray(new String[productKeyList.size()]));

                    // The document field is cleared on the object returned by
                    // LeadingModel.cloneLeading rather than on mLeadingVO.
                    LeadingVO leadingSend = LeadingModel.cloneLeading(mLeadingVO);

                    if(isVarejo) {
                        leadingSend.setCnpj(null);
                        Service.getApi().sendLeadingRetail(leadingSend).enqueue(new LeadingCallback());
                    } else {
                        leadingSend.setCpf(null);
                        Service.getApi().sendLeadingCompany(leadingSend).enqueue(new LeadingCallback());
                    }

                } else {
                    Util.displayMessageDialog("É necessário marcar pelo menos um produto de interesse.",
                            getActivity());
                }
            }
        });
    }


    private void clearForm(){
        removeAllChecks(mListProducts);
    }

    /**
     * Walks the view tree depth first. A child that casts to CheckBox is unchecked; a failed cast
     * retries it as a ViewGroup and recurses; a leaf that is neither is skipped by the inner
     * catch. Unchecking fires each row's listener, which drops the product from productsVOs and
     * the key map. Only rows currently present as children of the list are reached.
     */
    private void removeAllChecks(ViewGroup myViewGroup) {
        for (int i = 0; i < myViewGroup.getChildCount(); i++) {
            View child = null;
            try {
                child = myViewGroup.getChildAt(i);
                CheckBox checkbox = (CheckBox) child;
                checkbox.setChecked(false);
            }catch(Exception ex){
                try{
                    ViewGroup vg = (ViewGroup) child;
                    removeAllChecks(vg);
                }catch (Exception ex2){}
            }
        }
    }

    /**
     * Handles the send response. progress must have been created by the send button before either
     * method runs.
     */
    class LeadingCallback extends DefaultCallback<MessageVO> {

        @Override
        public void onSuccess(MessageVO body) {
            progress.dismiss();

            // "Nova ocorrência" clears the checks, goes back one screen and resets the form for a
            // new entry. "Ir pro início" clears the fragment stack down to HomeFragment and resets
            // the form.
            DialogUtil.showCustomDialog(LeadingProductsFragment.this.getActivity(), body.getText(), "Sucesso", "Nova ocorrência", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearForm();
                    getActivity().onBackPressed();
                    leadingFormListener.resetLeadingForm();
                    dialog.dismiss();
                }
            }, "Ir pro início", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearFragmentStackExcept(HomeFragment.class);
                    leadingFormListener.resetLeadingForm();
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onFailure(Throwable t) {
            progress.dismiss();
            // Error reporting is delegated to HttpResponseUtil with the fragment's context.
            HttpResponseUtil.processFailure(getContext(), t);
        }
    }

    public class ProductsAdapter extends ArrayAdapter<LeadingProductVO> {

        Context mContext;
        LayoutInflater inflater;
        /**
         * Keys of checked products, which getView uses to restore each checkbox when a row is
         * rebuilt. Products with equal keys share one entry.
         */
        private HashMap<String, LeadingProductVO> checkedList = new HashMap<>();

        public ProductsAdapter(Context context) {
            super(context, R.layout.list_item_leading_products);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so each call wires
            // listeners to a fresh CheckBox.
            View rowView = inflater.inflate(
                    R.layout.list_item_leading_products, parent, false);

            final LeadingProductVO product = getItem(position);
            TextView textViewDescription = rowView.findViewById(R.id.products_list_description);
            final CheckBox checkBox = rowView.findViewById(R.id.products_list_checkbox);
            // The checked state is set before the listener is attached, so restoring a checked row
            // does not fire onCheckedChanged and add the product to productsVOs a second time.
            checkBox.setChecked(checkedList.containsKey(product.getKey()));

            // TextUtils.isEmpty hides the description view for both null and empty descriptions.
            if (!TextUtils.isEmpty(product.getDescription())) {
                textViewDescription.setVisibility(View.VISIBLE);
            } else {
                textViewDescription.setVisibility(View.GONE);
            }

            TextView title = rowView.findViewById(R.id.products_list_title);
            title.setText(product.getValue());

            textViewDescription.setText(product.getDescription());

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps productsVOs and checkedList in step. Removal from productsVOs relies
                    // on LeadingProductVO equality, while the map is keyed by getKey.
                    if(isChecked){
                        checkedList.put(product.getKey(), product);
                        productsVOs.add(product);
                    }else{
                        productsVOs.remove(product);
                        checkedList.remove(product.getKey());
                    }

                }
            });

            // Tapping anywhere on the row toggles the checkbox, which in turn runs the listener
            // above.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            return rowView;
        }

        @Override
        public LeadingProductVO getItem(int position) {
            return super.getItem(position);
        }

        /**
         * Returns the fragment's live list rather than a copy, so callers see later checks and
         * unchecks.
         */
        public List<LeadingProductVO> getItemsClicked(){
            return productsVOs;
        }
    }
}
