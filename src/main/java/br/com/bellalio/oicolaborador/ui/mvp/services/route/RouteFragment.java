/*
 * Hosts the van-route screen. onCreate reads the title and an optional user profile from the
 * arguments. Only when arguments are present does it create RouteModel and RouteView and bind them
 * through RoutePresenter, which starts loading origins right away. onCreateView returns the view
 * that RouteView built, so the fragment must be created with arguments or mView stays null.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class RouteFragment extends BaseFragment {

    /**
     * Argument keys that the caller puts into the Bundle given to newInstance.
     */
    public static final String PROFILE_IDENTIFIER = "PROFILE_IDENTIFIER";
    public static final String ARG_TITLE = "ARG_TITLE";
    private UserProfileVO mProfileVO;
    private RouteModel mModel;
    private RouteView mView;
    private View view;

    public static RouteFragment newInstance(Bundle args) {
        RouteFragment fragment = new RouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Servico Van");
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the same view; detach it from its previous parent first
        if (view != null) {
            // When the fragment's view is created again, the cached view can still be attached to
            // its old container. Adding it to a new one while it has a parent throws
            // IllegalStateException, so it is removed first.
            ViewGroup parent = (ViewGroup) mView.getView().getParent();
            if (parent != null) {
                parent.removeView(mView.getView());
            }
        } else {
            view = mView.getView();
        }
        return mView.getView();
    }

    /**
     * Runs from onCreate, so each fragment instance binds once, and the first network request
     * starts before any view is created.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            changeTitle(getArguments().getString(ARG_TITLE));
            if (getArguments().getSerializable(PROFILE_IDENTIFIER) != null) {
                mProfileVO = (UserProfileVO) getArguments().getSerializable(PROFILE_IDENTIFIER);
            }
            mModel = new RouteModel();
            mView = new RouteView(getActivity());
            RoutePresenter.bind(this, mView, mModel);
        }
    }

    /**
     * Read by the presenter after the origins request ends. It is null when the arguments held no
     * profile.
     */
    public UserProfileVO getUserProfile() {
        return mProfileVO;
    }

}
