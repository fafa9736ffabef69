/*
 * Tells an enclosing pull-to-refresh container whether the list may be pulled down or pulled up,
 * and reports scroll direction to registered listeners. Pulling down is allowed when row 0 sits at
 * or below the top padding, or when nothing is shown. Pulling up is allowed only when the last row
 * fits inside the bottom padding and loading more is enabled. The constructor hooks a scroll
 * listener on the superclass that feeds every onScroll into dispatchScroll. That method compares
 * the first visible position and its top offset with the values saved on the previous call, then
 * notifies each registered SimpleScrollListener.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、上拉加载的 ListView：到顶时可下拉，到底且允许加载更多时可上拉，
 * 并把滚动方向通知给 SimpleScrollListener（如“回到顶部”按钮的显示）。
 */
public class PullableListView extends ListView implements Pullable {

    /**
     * 滚动方向的回调
     */
    public interface SimpleScrollListener {
        /**
         * 列表向上回滚（手指下滑）
         */
        void scrollUp();

        /**
         * 列表向下滚动（手指上滑），离开了第一项
         */
        void scrollDown();

        /**
         * 回到了第一项
         */
        void scrollToFirstItem();
    }

    /**
     * Read only by canPullUp. It starts true, so pulling up is allowed until setCanLoadMore(false)
     * is called.
     */
    private boolean canLoadMore = true;
    private final List<SimpleScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Position and top pixel of the first visible row at the previous dispatch. Both start at 0,
     * which matches an unscrolled list.
     */
    private int lastFirstItem = 0;
    private int lastFirstTop = 0;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super in the constructor. Direction is worked out only from onScroll,
        // so the state callback is left empty.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dispatchScroll(firstVisibleItem);
            }
        });
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void addScrollChangeListener(SimpleScrollListener listener) {
        // Null and already registered listeners are ignored, so a listener is called at most once
        // per dispatch.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    private void dispatchScroll(int firstVisibleItem) {
        View first = getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // The same position and offset as last time means no movement, so no listener is called.
        if (firstVisibleItem == lastFirstItem && top == lastFirstTop) {
            return;
        }
        // "Down" means the content moved toward later rows: either a larger first position, or the
        // same position with its top moving up (for example from -10 to -40).
        boolean down = firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastFirstTop);
        lastFirstItem = firstVisibleItem;
        lastFirstTop = top;
        // Iterating over a copy lets a listener register another listener during its callback
        // without a concurrent modification error.
        for (SimpleScrollListener listener : new ArrayList<>(scrollListeners)) {
            // Being on row 0 with its top at or below the list's edge takes priority over
            // direction. There, scrollToFirstItem is sent instead of scrollUp.
            if (firstVisibleItem == 0 && top >= 0) {
                listener.scrollToFirstItem();
            } else if (down) {
                listener.scrollDown();
            } else {
                listener.scrollUp();
            }
        }
    }

    @Override
    public boolean canPullDown() {
        // With an empty adapter, or no laid-out children, there is nothing to scroll, so pulling
        // down is allowed.
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // Row 0 counts as at the top only if it has not been scrolled under the top padding.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // Unlike canPullDown, an empty list refuses the pull-up.
        if (!canLoadMore || getCount() == 0 || getChildCount() == 0) {
            return false;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last child's bottom must lie within the bottom padding, so a last row that is partly
        // cut off blocks the pull-up.
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
