// Stand-in for a floatlabelededittext helper absent from the 0.0.6 AAR: only the members this app calls.
package com.wrapp.floatlabelededittext;

import android.content.Context;

public final class ViewUtil {

    private ViewUtil() {
    }

    /** Pixel size of {@code dp} density-independent pixels (negative values stay negative). */
    public static int convertToDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
