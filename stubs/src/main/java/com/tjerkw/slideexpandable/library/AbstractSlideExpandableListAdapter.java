// Stand-in for tjerkw SlideExpandableListView: only the members this app calls.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps a ListAdapter; in each row the expandable view starts GONE and a click on the toggle
 * view shows or hides it. At most one row is open: opening one collapses the other.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

    public interface OnItemExpandCollapseListener {
        /** {@code view} is the row's expandable view; {@code expanding} is true when it opens. */
        void onExpandStart(View view, int position, boolean expanding);

        void onExpandEnd(View view, int position, boolean expanding);
    }

    private final ListAdapter wrapped;
    private final Map<View, Integer> boundPositions = new WeakHashMap<>();
    private OnItemExpandCollapseListener listener;
    private int openPosition = -1;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    protected abstract View getExpandToggleButton(View row);

    protected abstract View getExpandableView(View row);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row = wrapped.getView(position, convertView, parent);
        final View expandable = getExpandableView(row);
        if (expandable != null) {
            boundPositions.put(expandable, position);
            expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            View toggle = getExpandToggleButton(row);
            if (toggle != null) {
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(row, position);
                    }
                });
            }
        }
        return row;
    }

    /** Opens or closes the expandable view of {@code row} (showing {@code position}). */
    void toggle(View row, int position) {
        View expandable = getExpandableView(row);
        if (expandable == null) {
            return;
        }
        if (expandable.getVisibility() == View.VISIBLE) {
            openPosition = -1;
            setExpanded(expandable, position, false);
            return;
        }
        if (openPosition != -1) {
            for (Map.Entry<View, Integer> e : boundPositions.entrySet()) {
                if (e.getValue() == openPosition && e.getKey().getVisibility() == View.VISIBLE) {
                    setExpanded(e.getKey(), openPosition, false);
                }
            }
        }
        openPosition = position;
        setExpanded(expandable, position, true);
    }

    private void setExpanded(View expandable, int position, boolean expand) {
        if (listener != null) {
            listener.onExpandStart(expandable, position, expand);
        }
        // Visibility changes at once here, so onExpandEnd follows onExpandStart with nothing
        // between them, unlike the SlideExpandableListView library, which slides the expandable
        // view open or shut with an animation and reports the end when that animation finishes.
        expandable.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onExpandEnd(expandable, position, expand);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
