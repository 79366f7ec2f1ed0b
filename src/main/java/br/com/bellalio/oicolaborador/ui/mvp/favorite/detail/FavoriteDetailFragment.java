/*
 * Shows one favorite for editing, or an empty form for a new one. onCreate reads the favorite from
 * the arguments, logs an analytics screen name, builds the model and view, wires them through
 * FavoriteDetailPresenter.bind and sets the title. onCreateView only returns the view built there,
 * so onCreate must have run first. Saving, deleting and validation all travel through the
 * presenter. showISolveForm hands a favorite back to the calling activity as its result.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.listener.OnBackPressableListener;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;

public class FavoriteDetailFragment extends BaseFragment implements OnBackPressableListener {

    private static FavoriteDetailFragment favoriteDetailFragment;
    private FavoriteDetailView favoriteDetailView;
    private FavoriteDetailModel favoriteDetailModel;
    private View view;
    public static final String FAVORITE_SELECTED = "favoriteSelected";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment returns from the back stack, the same View object can still be
        // attached to its old parent. It is detached first because Android refuses to add a View
        // that already has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) favoriteDetailView.getView().getParent();
            if (parent != null) {
                parent.removeView(favoriteDetailView.getView());
            }
        } else {
            view = favoriteDetailView.getView();
        }
        return favoriteDetailView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        FavoriteVO favorite = null;
        // Whether arguments exist picks the analytics name. The title below depends instead on
        // whether a favorite was actually found under FAVORITE_SELECTED.
        if(getArguments() != null) {
            favorite = (FavoriteVO)getArguments().getSerializable(FAVORITE_SELECTED);
            AnalyticsUtils.sendTracker(getActivity(), "Clientes Favoritos Detalhe");
        } else {
            AnalyticsUtils.sendTracker(getActivity(), "Clientes Favoritos Novo");
        }

        favoriteDetailModel = new FavoriteDetailModel(favorite);
        favoriteDetailView = new FavoriteDetailView(mContext);
        // Binding happens before any view is requested, so every listener is in place when the
        // form first shows.
        FavoriteDetailPresenter.bind(this, favoriteDetailView, favoriteDetailModel);

        changeTitle(favorite != null ? "Editar favorito" : "Adicionar novo favorito");

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorite_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This only opens the confirmation dialog. The delete request itself starts from the
        // view's DELETE_FAVORITE event in the presenter, which ignores it when there is no
        // favorite.
        if (id == R.id.menu_favorite_detail_delete) {
            favoriteDetailView.showConfirmDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static FavoriteDetailFragment getInstance() {
        return favoriteDetailFragment != null ? favoriteDetailFragment : new FavoriteDetailFragment();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning false makes FavoriteSectionActivity pop the back stack instead of running its
        // default back handling.
        return false;
    }

    public void showISolveForm(FavoriteVO favoriteVO) {
        Bundle returnBundle = new Bundle();
        // The caller receives the favorite under the key "favorite" together with RESULT_OK, and
        // the hosting activity closes.
        returnBundle.putSerializable("favorite", favoriteVO);

        Intent intent = new Intent();
        intent.putExtras(returnBundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
