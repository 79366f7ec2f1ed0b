/*
 * Hosts the BI section. At creation it reads a stored permission flag and puts either the BI list
 * or a warning fragment into its own container view through the child fragment manager. Its own
 * layout only supplies that container, and it sets the section title.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.list.BiListFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.warning.BiWarningFragment;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;

public class BiPainelFragment extends BaseFragment {

    private BiListFragment biListFragment;

    public static BiPainelFragment newInstance() {
        BiPainelFragment fragment = new BiPainelFragment();
        return fragment;
    }

    public BiPainelFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag defaults to false, so when no value is stored the warning is shown.
        if (PreferencesSafeUtils.getBooleanPreference(this.getContext(), R.string.pref_can_visualize_bi, false)) {

            setList();

        } else {

            setWarning();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.changeTitle(getResources().getString(R.string.txt_bi_informa));

        // Inflated without a parent; the layout must contain fragmentBi_container for the child
        // transaction to find its target.
        View rootView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.fragment_bi, null);

        return rootView;
    }

    private void setList() {

        setContent(BiListFragment.newInstance());

    }

    private void setWarning() {

        BiWarningFragment biWarningFragment = BiWarningFragment.newInstance();

        setContent(biWarningFragment);
    }

    private void setContent(BaseFragment fragment) {
        // Committed from onCreate, before this fragment has a view. The commit runs
        // asynchronously, so the child is added once the view holding the container exists.
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentBi_container, fragment).commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Rebuilds the action bar menu after leaving, so the items that the BI child fragments
        // hide or show are worked out again for the next screen.
        getActivity().supportInvalidateOptionsMenu();
    }
}
