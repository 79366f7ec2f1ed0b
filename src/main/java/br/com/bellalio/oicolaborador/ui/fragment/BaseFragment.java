/*
 * Base for the app's content fragments, offering toolbar title changes, drawer selection sync, a
 * progress dialog and back-stack navigation inside R.id.frame_container. It records the options
 * menu so onResume can prepare it again, and sets mContext once the activity is created. The
 * drawer-selection helpers cast the activity to HomeActivity unchecked, so they need to run inside
 * one. The navigation helpers return without acting when the fragment is detached. Back-stack
 * entries are named by getFragmentIdentifier.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;

import java.util.List;

public abstract class BaseFragment extends RestoreStateBaseFragment{

    /**
     * Set in onCreateOptionsMenu; while it is still null, onResume skips preparing the menu.
     */
    protected Menu mMenu;
    protected Context mContext;
    /**
     * Holds only the latest dialog from showProgressDialog; a second call replaces the reference,
     * so dismissProgressDialog closes just the newest one.
     */
    ProgressDialog mProgressDialogLogin;
    protected String cnpj = "";
    protected String ec = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext stays null until this callback has run.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMenu != null) {
            onPrepareOptionsMenu(mMenu); //redesenha o menu da action bar
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Altera o titulo da barra de ferramentas
     *
     * @param title Titulo a ser mostrado na barra
     */
    public void changeTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    public void setItemSelectedIndex(int index) {
        // Must be called while attached to a HomeActivity, since the cast is unchecked; a missing
        // drawer or item list makes it do nothing.
        DrawerFragment drawerFragment = ((HomeActivity) getActivity()).getDrawerFragment();
        if (drawerFragment != null && drawerFragment.itensFragment != null) {
            drawerFragment.itensFragment.setItemSelectedIndex(index);
        }
    }

    public void setItemSelectedIndex(HomeMenuItemVO.HomeOption option) {
        DrawerFragment drawerFragment = ((HomeActivity) getActivity()).getDrawerFragment();
        if (drawerFragment != null && drawerFragment.itensFragment != null) {
            drawerFragment.itensFragment.setItemSelectedIndex(option);
        }
    }

    /**
     * Pops the back stack once for each BaseFragment instance in the fragment manager
     */
    protected void clearFragments() {
        // Queues one pop per BaseFragment found in the manager, not per back-stack entry.
        // popBackStack is asynchronous, so the list does not shrink during the loop. Example:
        // three BaseFragments present means three pops queued.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof BaseFragment) {
                mFragmentManager.popBackStack();
            }
        }
    }

    /**
     * Close the current fragment
     */
    protected void closeFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        mFragmentManager.popBackStack();
    }

    /**
     * Walks the fragments from last to first, queueing one pop for each BaseFragment whose
     * identifier differs from the given class's simple name. Each pop removes the top back-stack
     * entry, not the matched fragment, so the outcome depends on stack order.
     */
    protected void clearFragmentStackExcept(final Class<? extends BaseFragment> aFragmentClass) {
        final String fragmentIdentifier = aFragmentClass.getSimpleName();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseFragment && !((BaseFragment) fragments.get(i)).getFragmentIdentifier().equals(fragmentIdentifier)) {
                mFragmentManager.popBackStack();
            }
        }
    }

    /**
     * Return's the fragment uniquely identifier
     *
     * @return This implementation returns the fragment simple name only
     */
    public String getFragmentIdentifier() {
        // Also used as the back-stack entry name in changeContentMain and addFragment, so
        // overriding it changes those names.
        return this.getClass().getSimpleName();
    }


    /**
     * Shows a progress dialog
     */
    protected void showProgressDialog(Context mContext) {
        // The dialog uses the given context but its text comes from getActivity(), so the fragment
        // must be attached; it is not cancelable, so only dismissProgressDialog closes it.
        mProgressDialogLogin = new ProgressDialog(mContext);
        mProgressDialogLogin.setTitle("Aguarde");
        mProgressDialogLogin.setMessage(getActivity().getString(R.string.carregando));
        mProgressDialogLogin.setCancelable(false);
        mProgressDialogLogin.show();
    }

    /**
     * Dismiss a progress dialog
     */
    protected void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown; the reference is kept after dismissing.
        if (mProgressDialogLogin != null) {
            mProgressDialogLogin.dismiss();
        }
    }


    /**
     * Changes the home fragment content to the fragment of the given menu item
     */
    protected void changeContentHome(HomeMenuItemVO item) {

        Activity activity = getActivity();
        // Acts only inside HomeActivity, calling removeFromStack before changeFragment; in any
        // other activity the call does nothing.
        if (activity != null && activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.removeFromStack();
            homeActivity.changeFragment(item);
        }

    }

    /**
     * Changes the home fragment content to the passed fragment
     */
    protected void changeContentHome(BaseFragment fragment) {

        Activity activity = getActivity();
        // Same flow as the item overload, but it hands HomeActivity a ready fragment.
        if (activity != null && activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.removeFromStack();
            homeActivity.changeContentHome(fragment);
        }

    }

    /**
     * Changes the main fragment content to the passed fragment
     *
     * @param aFragment The next fragment to be shown
     */
    protected void changeContentMain(BaseFragment aFragment) {

        try {
            Activity activity = getActivity();
            // Skips when detached, finishing or given no fragment; any exception in the
            // transaction is swallowed, leaving the screen unchanged.
            if (activity == null || activity.isFinishing() || aFragment == null) {
                return;
            }
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four animations are enter and exit for moving forward, then pop-enter and
            // pop-exit for going back.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // replace removes the fragments currently in the container; addToBackStack lets back
            // restore them.
            fragmentTransaction.replace(R.id.frame_container, aFragment);
            fragmentTransaction.addToBackStack(aFragment.getFragmentIdentifier());
            // commitAllowingStateLoss permits committing after the activity saved its state, at
            // the cost that the change can be lost if the activity is then recreated.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Add a fragment to main content
     */
    protected void addFragment(BaseFragment aFragment) {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || aFragment == null) {
                return;
            }
            // getFragmentManager is the manager this fragment belongs to, whereas
            // changeContentMain uses the activity's manager; for a child fragment the two differ.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // add keeps the current fragment in place beneath the new one, so both views exist
            // until back pops the new one.
            fragmentTransaction.add(R.id.frame_container, aFragment);
            fragmentTransaction.addToBackStack(aFragment.getFragmentIdentifier());
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

    }

    /**
     * Behaviour for the hardware's back button.
     */
    public boolean customOnBackPressed() {
        // Returns true here for every fragment; subclasses override it to supply their own back
        // handling.
        return true;
    }


}
