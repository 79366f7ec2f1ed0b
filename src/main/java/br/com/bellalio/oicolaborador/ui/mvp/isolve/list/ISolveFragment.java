/*
 * Hosts the request list screen: on creation it builds one model and one view, and on each resume
 * it sets the title, reapplies the menu and passes both to ISolvePresenter.bind, which wires them
 * together. The presenter then calls showISolveForm or showISolveDetail to swap the main content.
 * The inflated view is kept for the life of the fragment, so onCreateView returns the same
 * instance each time.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.detail.ISolveDetailFragment;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.form.ISolveFormFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolveFragment extends BaseFragment {

    private static ISolveFragment iSolveFragment;
    private View view;
    private ISolveModel iSolveModel;
    private ISolveView iSolveView;
    Menu mMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is reused, so detach it from the container it was attached to before
        if (view != null) {
            if (container != null) {
                container.removeView(iSolveView.getView());
            }
        } else {
            // On the first call, remember that the view has been handed out, so later calls take
            // the detach branch.
            view = iSolveView.getView();
        }

        return iSolveView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Eu Resolvo");
        mContext = getActivity();
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.EU_RESOLVO);
        iSolveModel = new ISolveModel();
        // Both objects are built here, before onCreateView needs iSolveView. They live as long as
        // the fragment, so the list and spinner keep their state when the view is recreated.
        iSolveView = new ISolveView(mContext);
        // Without this, the options menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.changeTitle(getResources().getString(R.string.txt_i_solve));
        // mMenu is set only after onCreateOptionsMenu has run; until then there is no menu to
        // adjust.
        if (mMenu != null) {
            onPrepareOptionsMenu(mMenu);
        }
        ISolvePresenter.bind(this, iSolveView, iSolveModel);
    }

    public void showISolveForm() {
        changeContentMain(ISolveFormFragment.getInstance());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both menu items must exist in the menu, because the results of findItem are used without
        // null checks.
        MenuItem menuItemFav = menu.findItem(R.id.menu_favorites);
        menuItemFav.setVisible(true);
        menuItemFav.setEnabled(true);

        menu.findItem(R.id.menu_notifications).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    public void showISolveDetail(ISolveVO iSolveSelected) {
        ISolveDetailFragment iSolveDetailFragment = ISolveDetailFragment.getInstance();

        Bundle args = new Bundle();
        // ISolveVO has to be Serializable to be stored this way.
        args.putSerializable(ISolveDetailFragment.I_SOLVE_SELECTED, iSolveSelected);

        iSolveDetailFragment.setArguments(args);
        changeContentMain(iSolveDetailFragment);
    }

    public static ISolveFragment getInstance() {
        return iSolveFragment == null ? new ISolveFragment() : iSolveFragment;
    }
}
