/*
 * Scroll listener that asks its subclass to load another page when the list is scrolled to its
 * second-to-last item. Paging state lives in fields the caller updates: listSize after items
 * arrive, requesting around each load, listError on failure, and totalPages and currentPage as
 * pages are counted. A load fires only while no request is in flight, no error is flagged and
 * currentPage has not passed totalPages.
 */
package br.com.bellalio.oicolaborador.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    RecyclerView.LayoutManager mLayoutManager;

    int totalPages = 1;
    int currentPage = 1;
    boolean requesting = false;
    boolean listError = false;
    int listSize = 0;

    public EndlessScrollListener(GridLayoutManager gridLayoutManager) {
        this.mLayoutManager = gridLayoutManager;
    }

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
    }

    public EndlessScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
    }

    /**
     * Returns the largest position, e.g. {7, 9, 8} gives 9; an empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A staggered grid gives one last position per span and the largest is taken; any other
        // manager must be a LinearLayoutManager or a subclass such as GridLayoutManager.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int lastVisiblePosition = manager instanceof StaggeredGridLayoutManager
                ? getLastVisibleItem(((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null))
                : ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Exact match only: with listSize 20 it fires when position 18 is the last visible one,
        // and a scroll event that lands past 18 does not trigger. The requesting flag is what
        // keeps repeated events at that position from calling onLoadMore again.
        if (lastVisiblePosition == listSize - 2 && !requesting && totalPages >= currentPage && !listError) {
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * Sets requesting to true, so no load fires until the caller calls setRequesting(false);
     * currentPage restarts at 0 and totalPages at 1, while listError and listSize are kept.
     */
    public void resetState() {
        this.currentPage = 0;
        this.totalPages = 1;
        this.requesting = true;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    public void setRequesting(boolean require) {
        this.requesting = require;
    }
    public void setListError(boolean listError) {
        this.listError = listError;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public void increaseCurrentPage() {
        this.currentPage += 1;
    }

}
