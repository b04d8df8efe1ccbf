/*
 * Acts as its own scroll listener so it can watch for the end of the list; mLoading and mHasMore
 * are the state that onScroll and onLoadComplete share.
 */
package cn.rongcloud.im.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks its listener for more rows once its last row shows, while more are to come, no load runs
 * and the refresh layout is not refreshing.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoading;
    private boolean mHasMore = true;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself here means a later setOnScrollListener call would replace this check.
        setOnScrollListener(this);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Ends the running load; hasMore false asks for no more.
     */
    public void onLoadComplete(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 6 rows, first visible 3 and 3 visible gives 6 >= 6, so a load starts.
        // totalItemCount > 0 keeps an empty list from asking.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHasMore && !mLoading
                && mOnLoadMoreListener != null && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
            // Set before calling out, so further scroll events are skipped until onLoadComplete
            // clears it; a caller that never calls it gets no more loads.
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
