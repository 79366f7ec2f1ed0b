/*
 * Joins the pieces of the favorites list screen. View events become fragment navigation, and model
 * events become view updates. Every model handler dismisses the progress dialog before showing
 * results or an error dialog. The listeners are registered before the request is started, because
 * the model can fire its offline event straight away, inside performFavoritesRequest.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.list;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;

public class FavoritesPresenter {
    public static void bind(final FavoritesFragment fragment, final FavoritesView view, FavoritesModel model) {
        view.addListener(new IListener() {
            @Override
            public void handle() {
                fragment.addNewFavorite();
            }
        }, FavoritesView.ListenerTypes.NEW_FAVORITE);
        view.addListener(new IChangeListener<FavoriteVO>() {
            @Override
            public void handle(ChangeEvent<FavoriteVO> event) {
                // The favorite is read under the same DETAIL_FAVORITE key that FavoritesView fires
                // on a list tap.
                FavoriteVO favoriteVO = event.get(FavoritesView.ListenerTypes.DETAIL_FAVORITE);
                fragment.showFavoriteDetail(favoriteVO);
            }
        }, FavoritesView.ListenerTypes.DETAIL_FAVORITE);
        model.addListener(new IChangeListener<FavoriteVO[]>() {
            @Override
            public void handle(ChangeEvent<FavoriteVO[]> event) {
                view.dismissProgressDialog();
                FavoriteVO[] favorites = event.get(FavoritesModel.ListenerTypes.REQUEST_FAVORITES_SUCCESS);
                view.setFavorites(favorites);
            }
        }, FavoritesModel.ListenerTypes.REQUEST_FAVORITES_SUCCESS);
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showErrorDialog();
            }
        }, FavoritesModel.ListenerTypes.REQUEST_FAVORITES_FAILURE);
        model.addListener(new IListener() {
            @Override
            public void handle() {
                view.dismissProgressDialog();
                view.showNoConnectionDialog();
            }
        }, FavoritesModel.ListenerTypes.REQUEST_FAVORITES_ERROR);
        // The dialog is shown before the request, so whichever model event follows can close it.
        view.showProgressDialog();
        model.performFavoritesRequest(fragment.getActivity());
    }
}
