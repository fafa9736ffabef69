/*
 * Called to start a refresh or a load; each call gets the calling layout.
 */
package com.norlatro.layout.widget.refresh;

/**
 * 下拉刷新、上拉加载的回调
 */
public interface OnRefreshListener {

    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
