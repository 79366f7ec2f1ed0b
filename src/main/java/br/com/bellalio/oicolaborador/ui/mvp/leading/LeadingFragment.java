/*
 * Hosts the lead-entry form and moves the user on to product selection. onCreate builds a
 * LeadingModel and a LeadingView, makes itself the view's delegate and lets LeadingPresenter wire
 * the two. Every onCreateView returns the same view object, so typed data survives view
 * recreation. When the form is valid, the presenter stores the validated LeadingVO in this
 * fragment, and the navigateNext callback leads to goToProductSelection. The business type opens
 * its product screen at once, while the retail type first fetches products over HTTP behind a
 * blocking progress dialog. The chosen product screen receives the LeadingVO in its arguments and
 * this fragment as its listener.
 */
package br.com.bellalio.oicolaborador.ui.mvp.leading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.listener.LeadingFormListener;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.fragment.leading_products.LeadingProductsEmpresarialFragment;
import br.com.bellalio.oicolaborador.ui.fragment.leading_products.LeadingProductsFragment;
import br.com.bellalio.oicolaborador.ui.fragment.leading_products.LeadingProductsVarejoFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.LeadingProductVO;
import br.com.bellalio.oicolaborador.vo.LeadingVO;
import br.com.bellalio.oicolaborador.vo.Msisdn;

import java.util.List;

public class LeadingFragment extends BaseFragment implements LeadingFormListener, LeadingView.LeadingFormDelegate {

    /**
     * Argument key for a serialized HomeMenuItemVO, read in onCreate.
     */
    public static final String LEADING_PARAMETER = "HomeVO";
    /**
     * Boolean argument key. When it is true, onResume clears the form once and then removes the
     * key.
     */
    public static final String START_NEW_LEADING = "START_NEW_LEADING";

    View view;

    /**
     * Cached instance that getInstance returns when the field is set.
     */
    private static LeadingFragment leadingFragment ;
    HomeMenuItemVO homeMenuItemVO;

    LayoutInflater inflater ;
    LeadingView mView ;
    LeadingModel mModel ;
    /**
     * Holds the lead data sent to the product screen. It starts empty and the presenter replaces
     * it with the validated object once the form passes validation.
     */
    LeadingVO leadingVO = new LeadingVO();

    //Dialog
    private ProgressDialog progressDialog;

    public LeadingFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the cached instance if the static field holds one, otherwise a fresh fragment with
     * no arguments. The caller must set arguments before onCreate reads them.
     */
    public static LeadingFragment getInstance() {
        return  (leadingFragment == null)?new LeadingFragment():leadingFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is created in onCreate, so it exists here. On a later call the same view root may
        // still be attached to the previous container, so it is detached first; adding a view that
        // already has a parent throws an IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) mView.getView().getParent();
            if (parent != null)
                parent.removeView(mView.getView());
        }else{
            view = mView.getView();
        }
        super.changeTitle(getResources().getString(R.string.txt_leading));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.LEADING);

        return  mView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Eu indico");

        //Standard configuration for create class and getting params from bundle
        mContext = getActivity();
        // getArguments must be non-null here. The leading type read next decides which form
        // variant LeadingView builds and, later, which product path is taken.
        homeMenuItemVO = (HomeMenuItemVO) getArguments().getSerializable(LEADING_PARAMETER);
        int leadingType = getArguments().getInt(LeadingTypeFragment.LEADING_TYPE_PARAMETER);

        //Standard configuration for MVP
        mModel = new LeadingModel();
        mView = new LeadingView(mContext, leadingType);
        // Gives the view this fragment as its LeadingFormDelegate, the channel for callbacks from
        // the view back to the fragment.
        mView.leadingDelegate = this;
        // Model and view must both exist before bind, since the presenter registers listeners on
        // each of them at once.
        LeadingPresenter.bind(this, mModel, mView);
        //avoid layout push by keyboard on LeadingView keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter was bound in onCreate, so its listeners are already registered when the
        // view is told it has loaded.
        mView.leadingViewDidLoad();
    }

    /**
     * The form is cleaned only when the START_NEW_LEADING flag was passed in the arguments.
     * The flag is then removed, so later resumes keep the data already in the form.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean(START_NEW_LEADING)) {
                //Maybe the form has data and we want to clean it
                resetLeadingForm();
                //Remove the boolean flag to start new leading so later resumes don't clean the form
                bundle.remove(START_NEW_LEADING);
            }
        }
    }

    public void goToProductSelection(){
        // Reads the type again from the arguments. Only LEADING_TYPE_EMPRESA goes to the business
        // screen; every other value, including a missing key read as 0, takes the retail path.
        int leadingType = getArguments().getInt(LeadingTypeFragment.LEADING_TYPE_PARAMETER);
        if (leadingType == LeadingTypeFragment.LEADING_TYPE_EMPRESA) {
            goToProductEmpresarialSelection();
        } else {
            loadProducts();
        }
    }

    private void goToProductEmpresarialSelection() {
        LeadingProductsEmpresarialFragment leadingProductsEmpresarialFragment = new LeadingProductsEmpresarialFragment();
        leadingProductsEmpresarialFragment.isVarejo = false ;
        gotToProduct(leadingProductsEmpresarialFragment);
    }

    private void goToProductVarejoSelection(List<LeadingProductVO> productVOList) {
        LeadingProductsVarejoFragment leadingProductsVarejoFragment = new LeadingProductsVarejoFragment();
        leadingProductsVarejoFragment.productVOList = productVOList;
        leadingProductsVarejoFragment.isVarejo = true ;
        gotToProduct(leadingProductsVarejoFragment);
    }

    /**
     * Shared last step for both product screens. It hands over the current leadingVO under the key
     * "LeadingVO" and registers this fragment as the screen's LeadingFormListener before swapping
     * the main content, then hides the keyboard.
     */
    private void gotToProduct(LeadingProductsFragment leadingProductsFragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LeadingVO", leadingVO);
        leadingProductsFragment.setArguments(bundle);
        leadingProductsFragment.leadingFormListener = this;
        super.changeContentMain(leadingProductsFragment);
        hideKeyboard();
    }

    private void loadProducts() {
        // The dialog is indeterminate and not cancelable, so the user waits until one of the
        // ProductsRetailCallback methods dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Aguarde. Carregando...", true, false, null);
        Msisdn msisdn = ProfileUtils.getCurrentMsisdn(requireContext());
        // The request runs asynchronously, so navigation continues only from the callback.
        Service.getApi().getProductsRetail(msisdn).enqueue(new ProductsRetailCallback());
    }

    @Override
    public void resetLeadingForm(){
        mView.resetLeadingForm();
    }

    /**
     * Hides the keyboard using the window token of the activity's currently focused view.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void hideKeyboard() {
        this.hideSoftKeyboard();
    }

    @Override
    public View getCurrentFocus() {
        return getActivity().getCurrentFocus();
    }

    @Override
    public void navigateNext() {
        goToProductSelection();
    }


    //HTTP callbacks
    private class ProductsRetailCallback extends DefaultCallback<List<LeadingProductVO>>{

        /**
         * The callback is an inner, non-static class, so it can reach progressDialog and this
         * fragment's navigation methods. The dialog is dismissed before the product list is passed
         * on to the retail screen.
         */
        @Override
        public void onSuccess(List<LeadingProductVO> products) {
            if(progressDialog != null) progressDialog.dismiss();
            LeadingFragment.this.goToProductVarejoSelection(products);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Dismisses the dialog and leaves error reporting to HttpResponseUtil, so the user
            // stays on the form.
            if(progressDialog != null) progressDialog.dismiss();
            HttpResponseUtil.processFailure(LeadingFragment.this.getContext(), throwable);
        }
    }

}
