// Stand-in for espian ShowcaseView: only the members this app calls.
package com.espian.showcaseview.targets;

import android.graphics.Point;

/** Something to highlight; the point is in screen coordinates, or null when not known yet. */
public interface Target {
    Point getPoint();
}
