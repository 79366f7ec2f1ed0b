/*
 * Lists the saved BI favorites read through ControllerBI and switches between a list layout and an
 * empty-state layout. Tapping a favorite opens the favorite report screen with the panel and its
 * item as arguments. The list is built in onCreateView and rebuilt on each later resume, so
 * favorites changed on another screen show when the user comes back.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.bi.BiFavoriteItemAdapter;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.controller.ControllerBI;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;
import br.com.bellalio.oicolaborador.ui.mvp.bi.request.BiRequestFavoriteReportFragment;

import java.util.List;

public class BiListFavoriteFragment extends BaseFragment implements BiFavoriteItemClick {

    private ListView ltv;

    private View rootView;
    private View lntList;
    private View lntEmpty;
    /**
     * Marks the first onResume, which comes right after onCreateView has already filled the list,
     * so that only later resumes read the file again.
     */
    private boolean start = true;


    public static BiListFavoriteFragment newInstance() {
        BiListFavoriteFragment fragment = new BiListFavoriteFragment();
        return fragment;
    }

    public BiListFavoriteFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.changeTitle(getResources().getString(R.string.txt_bi_favoritos));

        rootView = inflater.inflate(R.layout.fragment_bi_list_favorite, container, false);

        ltv = rootView.findViewById(R.id.fragmentBi_list);
        lntList = rootView.findViewById(R.id.fragment_bi_list_favorite_items);
        lntEmpty = rootView.findViewById(R.id.fragment_bi_list_favorite_empty);

        setFavorites();

        return rootView;
    }

    /**
     * Saved in onCreateOptionsMenu so that onResume can reapply item visibility without waiting
     * for the host to rebuild the menu.
     */
    private Menu mMenu;

    @Override
    public void onResume() {
        super.onResume();

        // mMenu stays null until the first menu creation, so the first resume may skip this step.
        if (mMenu != null) {
            //Refresh the Menu/action bar items
            this.onPrepareOptionsMenu(mMenu);
        }

        if (!start) {

            setFavorites();

        } else {

            start = false;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        mMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the visible fragment changes the shared action bar. The notifications item must
        // exist in the host menu, because the findItem result is used directly.
        if(isVisible()){
            menu.findItem(R.id.menu_notifications).setVisible(false);

        }

        super.onPrepareOptionsMenu(menu);
    }

    private void setFavorites() {

        // The file is read synchronously on the main thread, since this runs from onCreateView and
        // onResume.
        ControllerBI controller = new ControllerBI(getContext());

        List<PanelFilterTypeAnswers> list = controller.getFavorites();

        // An empty list, the value getFavorites gives for no file or bad JSON, shows the
        // empty-state layout.
        if (list != null && list.size() > 0) {

            BiFavoriteItemAdapter adapter = new BiFavoriteItemAdapter(getContext(), list, this);
            ltv.setAdapter(adapter);

            lntList.setVisibility(View.VISIBLE);
            lntEmpty.setVisibility(View.GONE);

        } else {

            lntList.setVisibility(View.GONE);
            lntEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void biItemClick(PanelFilterTypeAnswers panel) {
        BiRequestFavoriteReportFragment fragment = BiRequestFavoriteReportFragment.newInstance();

        Bundle args = new Bundle();
        // The report fragment receives the panel's item and the saved panel itself under these two
        // keys.
        args.putSerializable("BiItemVO", panel.itemVO);
        args.putSerializable("AnswersFavorite", panel);
        fragment.setArguments(args);

        changeContentMain(fragment);
    }

}
