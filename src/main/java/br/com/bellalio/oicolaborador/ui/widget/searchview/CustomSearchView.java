/*
 * Restyles the AppCompat search view when it is constructed, by looking up its internal child
 * views by their ids. The query text gets white text and hints and the regular font asset. The
 * clear button gets its own drawable, and the magnifier icon is collapsed and blanked. Each of the
 * three constructors runs the same init.
 */
package br.com.bellalio.oicolaborador.ui.widget.searchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import br.com.bellalio.oicolaborador.R;

public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, after the parent has built its child views, because the lookups
     * below need those views to exist.
     */
    public void init() {
        // Unlike the two icons, the query field is used without a null check.
        SearchView.SearchAutoComplete searchText = findViewById(R.id.search_src_text);
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);
        // The string resource holds an asset path, which is loaded as a new typeface each time a
        // view is built.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_regular));
        searchText.setTypeface(typeface);

        ImageView searchCloseIcon = findViewById(R.id.search_close_btn);
        View searchPlate = findViewById(R.id.search_plate);

        ImageView searchMagIcon = findViewById(R.id.search_mag_icon);

        if (searchCloseIcon != null)
            searchCloseIcon.setImageResource(R.drawable.ic_search_view_clear);

        // Together, maximum width 0, adjusted bounds, wrap-content params and a null bitmap leave
        // the magnifier icon with no visible size or image.
        if (searchMagIcon != null) {
            searchMagIcon.setAdjustViewBounds(true);
            searchMagIcon.setMaxWidth(0);
            searchMagIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            searchMagIcon.setImageBitmap(null);
        }
    }
}
