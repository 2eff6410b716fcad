/*
 * Asks for another page when the scroll state changes while the last item is visible, then blocks
 * further requests until resetLoading is called. onScrolled tracks the last visible position, and
 * onScrollStateChanged compares it with the item count.
 */
package com.evbenix.ads.internal.wall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreListener extends RecyclerView.OnScrollListener {

    private OnLoadMoreListener loadMoreCallback;
    private int totalItemCount, childCount, lastVisibleItem;
    /**
     * Set when a page is requested; the owner must call resetLoading after success or failure, or
     * no later page is ever requested.
     */
    private boolean loading;

    public LoadMoreListener(OnLoadMoreListener listener) {
        loadMoreCallback = listener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        totalItemCount = recyclerView.getLayoutManager().getItemCount();
        childCount = recyclerView.getLayoutManager().getChildCount();

        // childCount > 0 matters for an empty list: the last visible position is then -1, which
        // would equal totalItemCount - 1 = -1.
        if (!loading && childCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
            loading = true;
            if (loadMoreCallback != null) {
                loadMoreCallback.onLoadMore();
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // An exact class match, so a subclass such as GridLayoutManager leaves lastVisibleItem
        // unchanged.
        if (manager.getClass() == LinearLayoutManager.class) {
            lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
    }

    public final void resetLoading() {
        loading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
