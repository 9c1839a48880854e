// Replacement for CommonPullToRefresh's PtrFrameLayout: a FrameLayout around one list (its first child: an
// AbsListView or a RecyclerView) that asks the OnLoadMoreListener for more when the list shows its end.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    /**
     * The handler is only stored: no pull gesture ever calls checkCanDoRefresh or onRefreshBegin
     * here, unlike the library, which starts a refresh when the user pulls down.
     */
    private PtrHandler mPtrHandler;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private boolean mWatching;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable && !mWatching && getChildCount() > 0) {
            mWatching = true;
            watch(getChildAt(0));
        }
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }

    private void watch(View content) {
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    loadMoreAtEnd(recyclerView);
                }
            });
        } else if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    loadMoreAtEnd(view);
                }
            });
        }
    }

    private void loadMoreAtEnd(View content) {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && mLoadMoreListener != null
                && !content.canScrollVertically(1)) {
            mLoadingMore = true;
            mLoadMoreListener.loadMore();
        }
    }
}
