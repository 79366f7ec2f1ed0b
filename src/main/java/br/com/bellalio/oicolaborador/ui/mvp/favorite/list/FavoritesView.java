/*
 * Wraps the favorites layout, which is inflated once in the constructor. List taps become
 * DETAIL_FAVORITE events carrying the tapped item, and the new-favorite button becomes a
 * NEW_FAVORITE event. The presenter fills the list through setFavorites and drives the progress,
 * error and no-connection dialogs, all shown on the constructor's context.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.FavoritesAdapter;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;

public class FavoritesView extends AbstractEventer {
    private View view;
    private Context context;
    private ListView listView;
    private Button btnNewFavorite;
    private FavoritesAdapter favoritesAdapter;
    private ProgressDialog progressDialog;

    public FavoritesView(Context context) {
        this.context= context;
        // Inflating with a null parent leaves the root unattached, so the fragment can return it
        // from onCreateView and the container can attach it.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_favorites, null);
        initializeComponents();
    }

    private void initializeComponents() {

        listView = view.findViewById(R.id.fragmentFavorites_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The clicked position is looked up in the adapter set by the most recent
                 // setFavorites call.
                 fireListenerWithValue(ListenerTypes.DETAIL_FAVORITE, favoritesAdapter.getItem(position));

            }
        });

        btnNewFavorite = view.findViewById(R.id.btn_new_favorite);
        btnNewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.NEW_FAVORITE);
            }
        });
    }

    public void setFavorites(FavoriteVO[] favorites) {
        // Each result gets a fresh adapter over the given array instead of updating the old one.
        this.favoritesAdapter = new FavoritesAdapter(view.getContext(), favorites);
        listView.setAdapter(this.favoritesAdapter);
        this.favoritesAdapter.notifyDataSetChanged();
    }

    public void showProgressDialog() {
        String message = context.getString(R.string.i_solve_text_dialog_update_info);
        // The arguments mean an empty title, an indeterminate spinner and not cancelable, so the
        // user cannot close it with back; only dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, "", message, true, false, null);
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that comes before any dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        // Used for REQUEST_FAVORITES_FAILURE; the OK button only closes the dialog.
        DialogUtil.showCustomDialog(context, "Não foi possível completar a busca. Tente novamente mais tarde.", "Atenção", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showNoConnectionDialog() {
        // Used for REQUEST_FAVORITES_ERROR, which the model fires when it finds the device
        // offline.
        DialogUtil.showCustomDialog(context, "Verifique sua conexão com a internet e tente novamente.", "Atenção", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return this.view;
    }

    public enum ListenerTypes {
        NEW_FAVORITE,
        DETAIL_FAVORITE
    }
}
