/*
 * Tabs are rebuilt only in setTitleList. Every style setter and every page selection rerun
 * refreshTabs, which gives each child the indicator and applies the selected or default color,
 * size and weight by comparing the child's index with the stored selected index. setViewPager
 * takes the pager's current page as the selection. It also registers a listener that updates the
 * selection on page changes and forwards all three callbacks to the listener given to
 * setOnPageChangeListener, which may be set before or after the pager.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 ViewPager 联动的横向标签栏：每个标题一个 TabView（第 i 个子视图对应第 i 页），
 * 点标签翻到对应页，翻页时更新选中样式并转给 setOnPageChangeListener 设置的监听。
 */
public class YLTabLayout extends LinearLayout {

    /**
     * 相邻标签的间距（dp），每个标签左右各一半
     */
    private static final int TAB_SPACING_DP = 26;

    /**
     * Copied from the caller's list, so later changes to that list have no effect until
     * setTitleList is called again.
     */
    private final List<String> titles = new ArrayList<>();
    private int selectedTextColor = Color.BLACK;
    private int defaultTextColor = Color.GRAY;
    /**
     * Sizes are in sp and both default to 14, so until they are set, selection changes only the
     * color, weight and indicator.
     */
    private int defaultTextSize = 14;
    private int selectedTextSize = 14;
    /**
     * Indicator sizes are in pixels and start at 0, which keeps the indicator at zero size until
     * both are set.
     */
    private int indicatorWidth = 0;
    private int indicatorHeight = 0;
    private Drawable indicatorDrawable;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * An index with no matching child leaves every tab in the default style.
     */
    private int selected = 0;

    public YLTabLayout(Context context) {
        super(context);
        init();
    }

    public YLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitleList(List<String> titleList) {
        titles.clear();
        if (titleList != null) {
            titles.addAll(titleList);
        }
        buildTabs();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        refreshTabs();
    }

    public void setDefaultTextColor(int color) {
        this.defaultTextColor = color;
        refreshTabs();
    }

    public void setDefaultTextSize(int sizeSp) {
        this.defaultTextSize = sizeSp;
        refreshTabs();
    }

    public void setSelectedTextSize(int sizeSp) {
        this.selectedTextSize = sizeSp;
        refreshTabs();
    }

    public void setTabIndicatorHeight(int height) {
        this.indicatorHeight = height;
        refreshTabs();
    }

    public void setTabIndicatorWidth(int width) {
        this.indicatorWidth = width;
        refreshTabs();
    }

    public void setTabIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Read at callback time, so the listener can be replaced after setViewPager without
        // registering again.
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Synced immediately so the tab for the pager's starting page is highlighted before any
        // page change.
        selected = pager.getCurrentItem();
        refreshTabs();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                refreshTabs();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void buildTabs() {
        removeAllViews();
        // Half of the 26 dp spacing goes on each side: 13 dp, or 39 px at density 3, so
        // neighboring tabs sit 26 dp apart and the outer tabs keep 13 dp from the edges.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_SPACING_DP / 2f, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.setTitle(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // Only the pager is moved here; the highlight follows through
                        // onPageSelected.
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(tab, params);
        }
        // Applies the current styles to the new tabs, because earlier setter calls styled only the
        // old children.
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TabView, which holds while buildTabs is the only code adding
            // views.
            TabView tab = (TabView) getChildAt(i);
            boolean isSelected = i == selected;
            tab.setIndicator(indicatorDrawable, indicatorWidth, indicatorHeight);
            tab.applyStyle(isSelected, isSelected ? selectedTextColor : defaultTextColor, isSelected ? selectedTextSize : defaultTextSize);
        }
    }
}
