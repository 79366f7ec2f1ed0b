// Stand-in for espian ShowcaseView: only the members this app calls.
package com.espian.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

/** The centre of a view. */
public class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        if (view == null || view.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
