/*
 * Shows the favorite-customers list screen. onCreate reads an optional "userData" profile from the
 * arguments and builds the model and the view. onResume sets the title and hands the fragment,
 * view and model to FavoritesPresenter, which wires them together and starts loading. The
 * presenter calls back into showFavoriteDetail or addNewFavorite, which replace the main content
 * with the detail screen.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.favorite.detail.FavoriteDetailFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class FavoritesFragment extends BaseFragment {

    private View view;
    private static FavoritesFragment favoritesFragment;
    private Context mContext;
    private FavoritesView favoritesView;
    private FavoritesModel mModel;
    private UserProfileVO userProfileVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Clientes Favoritos");
        if (getArguments() != null) {
            userProfileVO = (UserProfileVO) getArguments().getSerializable("userData");
        }
        mModel = new FavoritesModel();
        favoritesView = new FavoritesView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is created again, the same root from favoritesView is reused,
        // so it is first removed from its old parent; Android throws IllegalStateException if a
        // view that still has a parent is added somewhere else.
        if (view != null) {
            ViewGroup parent = (ViewGroup) favoritesView.getView().getParent();
            if (parent != null)
                parent.removeView(favoritesView.getView());
        } else {
            view = favoritesView.getView();
        }
        return favoritesView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeTitle(getString(R.string.txt_favorite_customers));
        // Binding runs on every resume, so each return to this screen registers the listeners
        // again and sends a new favorites request.
        FavoritesPresenter.bind(this, favoritesView, mModel);
    }

    public void showFavoriteDetail(FavoriteVO favoriteVO) {
        FavoriteDetailFragment fragment = FavoriteDetailFragment.getInstance();
        Bundle bundle = new Bundle();
        // The tapped favorite goes to the detail screen under the key "favoriteSelected".
        bundle.putSerializable("favoriteSelected", favoriteVO);
        fragment.setArguments(bundle);
        changeContentMain(fragment);
    }

    public void addNewFavorite() {
        // Opens the detail screen without setting any arguments here, unlike showFavoriteDetail.
        changeContentMain(FavoriteDetailFragment.getInstance());
    }

    public static FavoritesFragment getInstance() {

        // Returns the static field when it is set; otherwise it returns a new fragment, which is
        // not stored in that field.
        if (favoritesFragment == null) {
            return new FavoritesFragment();
        }
        return favoritesFragment;
    }
}
