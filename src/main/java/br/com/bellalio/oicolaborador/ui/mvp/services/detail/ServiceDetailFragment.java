/*
 * Hosts one web page inside the detail pager. onCreate reads a WebViewVo from the arguments under
 * ARG_URL, builds the model and the view, and lets the presenter start loading. onCreateView
 * returns the view's inflated layout, first detaching it from any previous parent so the same View
 * can be attached again when the fragment's view is recreated.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

public class ServiceDetailFragment extends BaseFragment {

    private View view;

    public static final String ARG_URL = "arg:url";

    private ServiceDetailView mView;
    private ServiceDetailModel mModel;

    public static ServiceDetailFragment newInstance(Bundle arguments) {
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(),"Servicos Detalhe");
        // Without arguments no model or view is created, and onCreateView would then fail on
        // mView.
        if (getArguments() != null) {
            WebViewVo webViewVo = (WebViewVo) getArguments().getSerializable(ARG_URL);
            mModel = new ServiceDetailModel(webViewVo);

            mView = new ServiceDetailView(getActivity());
            ServiceDetailPresenter.bind(this, mView, mModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view only records that the layout was handed out once. The returned View is always
        // mView's, and it must leave its old parent before it is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) mView.getView().getParent();
            if (parent != null) {
                parent.removeView(mView.getView());
            }
        } else {
            view = mView.getView();
        }

        return mView.getView();
    }
}
