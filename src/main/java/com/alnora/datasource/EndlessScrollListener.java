package com.alnora.datasource;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end. Page 0 is the data source's
 * own first load, so the first request is for page 1. A new request waits until the list has
 * grown since the last one, so an empty page ends the paging.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

    public interface LoadingNextPage {
        void load(int pageNumber);
    }

    /**
     * How many items before the end a load starts.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private LoadingNextPage loadingNextPage;
    private int nextPage = 1;
    private int lastTotal = 0;

    public EndlessScrollListener(LoadingNextPage loadingNextPage) {
        this.loadingNextPage = loadingNextPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > lastTotal && firstVisibleItem + visibleItemCount >= totalItemCount - VISIBLE_THRESHOLD) {
            lastTotal = totalItemCount;
            loadingNextPage.load(nextPage++);
        }
    }
}
