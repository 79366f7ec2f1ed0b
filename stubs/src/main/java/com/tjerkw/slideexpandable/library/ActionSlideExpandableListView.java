// Stand-in for tjerkw SlideExpandableListView: only the members this app calls.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

    private AbstractSlideExpandableListAdapter expandableAdapter;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unlike the tjerkw library, which wraps any adapter in a SlideExpandableListAdapter, this
        // stub keeps only adapters that are already expandable; other adapters never expand on
        // click.
        expandableAdapter = adapter instanceof AbstractSlideExpandableListAdapter
                ? (AbstractSlideExpandableListAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /** A click anywhere on a row toggles its expandable view (when the adapter is expandable). */
    public void enableExpandOnItemClick() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (expandableAdapter != null) {
                    expandableAdapter.toggle(view, position - getHeaderViewsCount());
                }
            }
        });
    }
}
