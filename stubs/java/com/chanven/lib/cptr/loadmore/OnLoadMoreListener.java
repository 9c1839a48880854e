// Replacement for CommonPullToRefresh's loadmore.OnLoadMoreListener.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
