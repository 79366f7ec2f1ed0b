/*
 * Builds the sales screen once per fragment instance: onCreate records an analytics event, wraps
 * the sales URL and title in a model, creates the web view and lets the presenter start loading.
 * onCreateView then returns that same inflated view each time, so the page is not reloaded when
 * the fragment's view is recreated.
 */
package br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.ServerURLsUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

public class CentralSalesFragment extends BaseFragment {

    private CentralSalesDetailView mView;
    private CentralSalesDetailModel mModel;
    private View view;

    public static CentralSalesFragment newInstance(){
        CentralSalesFragment fragment = new CentralSalesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Televendas");
        WebViewVo webViewVo = new WebViewVo(getString(R.string.txt_central_sales), ServerURLsUtil.getCentralSalesUrl(getContext()));
        mModel = new CentralSalesDetailModel(webViewVo);
        mView = new CentralSalesDetailView(getActivity());
        CentralSalesDetailPresenter.bind(this, mView, mModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.changeTitle(getResources().getString(R.string.txt_central_sales));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.CENTRAL_VENDAS);

        // On a later onCreateView the reused view may still sit inside the previous container; it
        // is removed first because Android refuses to add a view that already has a parent.
        if (view != null) {
            final ViewGroup parent = (ViewGroup) mView.getView().getParent();
            if (parent != null) {
                parent.removeView(mView.getView());
            }
        } else {
            // First call only: records that the view has been handed out.
            view = mView.getView();
        }


        return mView.getView();
    }



}
