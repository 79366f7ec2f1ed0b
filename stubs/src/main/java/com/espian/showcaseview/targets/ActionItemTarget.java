// Stand-in for espian ShowcaseView: only the members this app calls.
package com.espian.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** An action bar item by menu item id; the top-right corner (overflow) when it has no view. */
public class ActionItemTarget implements Target {

    private final Activity activity;
    private final int itemId;

    public ActionItemTarget(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public Point getPoint() {
        View item = activity.findViewById(itemId);
        if (item != null && item.getWidth() > 0) {
            return new ViewTarget(item).getPoint();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int half = (int) (28 * activity.getResources().getDisplayMetrics().density);
        return new Point(frame.right - half, frame.top + half);
    }
}
