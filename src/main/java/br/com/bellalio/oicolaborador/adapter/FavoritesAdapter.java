package br.com.bellalio.oicolaborador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.vo.FavoriteVO;

/**
 * Favorite customers list: name on the first line, document on the second.
 */
public class FavoritesAdapter extends ArrayAdapter<FavoriteVO> {

    private final LayoutInflater mInflater;

    public FavoritesAdapter(Context context, FavoriteVO[] favorites) {
        super(context, android.R.layout.simple_list_item_2, favorites != null ? favorites : new FavoriteVO[0]);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FavoriteVO item = getItem(position);
        TextView name = view.findViewById(android.R.id.text1);
        TextView document = view.findViewById(android.R.id.text2);
        name.setText(item.name);
        document.setText(item.document);
        return view;
    }
}
