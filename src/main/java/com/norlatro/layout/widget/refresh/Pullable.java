package com.norlatro.layout.widget.refresh;

/**
 * PullToRefreshLayout 的内容视图：告诉外层此刻能否下拉或上拉
 */
public interface Pullable {

    /**
     * 内容已在顶部，可以下拉刷新
     */
    boolean canPullDown();

    /**
     * 内容已在底部且允许加载更多，可以上拉加载
     */
    boolean canPullUp();
}
