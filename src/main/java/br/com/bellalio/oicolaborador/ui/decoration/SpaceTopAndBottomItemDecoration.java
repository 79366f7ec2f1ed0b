/*
 * RecyclerView decoration adding topSpace above the first two adapter positions and bottomSpace
 * below the last one. The one-argument constructor uses the same value for both.
 */
package br.com.bellalio.oicolaborador.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceTopAndBottomItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int bottomSpace;

    public SpaceTopAndBottomItemDecoration(int topSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = topSpace;
    }

    public SpaceTopAndBottomItemDecoration(int topSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // Example with 5 items: positions 0 and 1 get the top space, position 4 the bottom space.
        // A view being removed reports NO_POSITION (-1) and gets neither.
        if (itemCount > 0 && (pos == 0 || pos == 1)) {
            outRect.top = topSpace;
        }
        // Checked on its own, so in a list of one or two items the last one gets both.
        if (itemCount > 0 && pos == itemCount - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
