/*
 * Lists the available services and routes a tapped item to its screen. onCreate reads an optional
 * user profile from the arguments, marks the services menu entry as selected, and builds a
 * ServicesView over a context-built ServiceListVO plus a model. The presenter then wires tap
 * events back to showServiceDetail, which picks a screen by the item's type. Van timetables,
 * phones and BI replace the main content through changeContentMain, with the item's title as an
 * argument. Any other type opens ServiceDetailActivity with the item as an extra. Only the van
 * route screen also receives the profile.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.list.BiListFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.warning.BiWarningFragment;
import br.com.bellalio.oicolaborador.ui.mvp.services.detail.ServiceDetailActivity;
import br.com.bellalio.oicolaborador.ui.mvp.services.phones.PhonesFragment;
import br.com.bellalio.oicolaborador.ui.mvp.services.route.RouteFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ServiceItemVO;
import br.com.bellalio.oicolaborador.vo.ServiceListVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class ServicesFragment extends BaseFragment {

    /**
     * Argument key for the UserProfileVO. The same key is reused when the profile is passed on to
     * the route screen.
     */
    public static final String PROFILE_IDENTIFIER = "PROFILE_IDENTIFIER";
    private View view;

    private ServicesView mView;
    private ServicesModel mModel;

    /**
     * Stays null when the fragment is created without that argument, and is then passed on as
     * null.
     */
    private UserProfileVO mProfileVO;

    public static ServicesFragment newInstance() {
        return new ServicesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.sendTracker(getActivity(),"Servicos");

        // Must run before any tap can reach showRouteFragment, which forwards mProfileVO.
        this.loadArguments();

        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.SERVICOS);

        ServiceListVO serviceListVO = new ServiceListVO(getContext());

        mModel = new ServicesModel();
        mView = new ServicesView(getActivity(), serviceListVO);
        // Binding here shows the progress dialog and fills the list during onCreate, before any
        // view is requested. onCreateView only returns the inflated layout.
        ServicesPresenter.bind(this, mView, mModel);
    }

    @Override
    public void onResume() {
        super.onResume();

        changeTitle(getString(R.string.menu_item_services));
        // Rebuilds the host's options menu, along with the title, each time this screen returns to
        // the foreground.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned View is always mView's layout. It is removed from its old parent first when
        // it is shown again.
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

    private void loadArguments() {
        // Requires both a non-null bundle and a non-null value; otherwise mProfileVO keeps its
        // previous value.
        if (getArguments() != null && getArguments().getSerializable(PROFILE_IDENTIFIER) != null) {
            this.mProfileVO = (UserProfileVO) getArguments().getSerializable(PROFILE_IDENTIFIER);
        }
    }

    public void showServiceDetail(final ServiceItemVO serviceItemVO) {

        // The constants are the receivers of equals, so a null type falls through to the web view
        // branch instead of throwing.
        if (ServiceItemVO.ServiceType.HORARIOS_VANS.equals(serviceItemVO.getType())) {
            showRouteFragment(serviceItemVO);
        } else if (ServiceItemVO.ServiceType.TELEFONES.equals(serviceItemVO.getType())) {
            showPhonesFragment(serviceItemVO);
        } else if (ServiceItemVO.ServiceType.BI.equals(serviceItemVO.getType())) {
            showBiFragment(serviceItemVO);
        } else {
            showWebViews(serviceItemVO);
        }

    }

    private void showWebViews(ServiceItemVO serviceItemVO) {
        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
        intent.putExtra(ServiceDetailActivity.ARG_SERVICE_ITEM, serviceItemVO);
        getActivity().startActivity(intent);
    }

    private void showRouteFragment(ServiceItemVO item) {
        // The empty Bundle given here is replaced by addFragment's setArguments with one holding
        // the title and profile.
        addFragment(RouteFragment.newInstance(new Bundle()), item, this.mProfileVO);
    }

    private void showBiFragment(ServiceItemVO serviceItemVO) {
        // Read from preferences with false as the default. Without a stored value, the warning
        // screen is shown instead of the BI list.
        boolean canVisualize = PreferencesSafeUtils.getBooleanPreference(getContext(), R.string.pref_can_visualize_bi, false);

        if (canVisualize) {
            addFragment(BiListFragment.newInstance(), serviceItemVO);
        } else {
            addFragment(BiWarningFragment.newInstance(), serviceItemVO);
        }
    }

    private void showPhonesFragment(ServiceItemVO item) {
        addFragment(PhonesFragment.newInstance(), item);
    }

    private void addFragment(BaseFragment fragment, ServiceItemVO item) {
        Bundle bundle = new Bundle();
        // Every target screen gets the item title under "ARG_TITLE". setArguments replaces any
        // bundle set earlier on the fragment.
        bundle.putString("ARG_TITLE", item.getTitle());

        fragment.setArguments(bundle);

        changeContentMain(fragment);
    }

    private void addFragment(BaseFragment fragment, ServiceItemVO item, UserProfileVO mProfileVO) {
        Bundle bundle = new Bundle();
        bundle.putString("ARG_TITLE", item.getTitle());
        // The profile, possibly null, goes under PROFILE_IDENTIFIER for the route screen to read.
        bundle.putSerializable(PROFILE_IDENTIFIER, this.mProfileVO);

        fragment.setArguments(bundle);

        changeContentMain(fragment);
    }

}
