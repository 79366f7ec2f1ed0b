// Stand-in for tjerkw SlideExpandableListView: only the members this app calls.
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.widget.ListAdapter;

/** Finds the toggle and the expandable view of each row by id. */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private final int toggleButtonId;
    private final int expandableViewId;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    @Override
    protected View getExpandToggleButton(View row) {
        return row.findViewById(toggleButtonId);
    }

    @Override
    protected View getExpandableView(View row) {
        return row.findViewById(expandableViewId);
    }
}
