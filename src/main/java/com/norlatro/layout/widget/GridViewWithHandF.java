/*
 * Adds full-row footer views after a GridView's items by wrapping the caller's adapter in
 * FooterAdapter. The wrapper pads the last row of items with blank cells, then gives each footer
 * its own row. The first cell of that row holds the footer inside FullWidthLayout, which stretches
 * across the row. Footers can be added before or after setAdapter. The wrapper forwards the inner
 * adapter's change notifications and unregisters when it is replaced.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加尾部视图的 GridView：尾部视图独占一整行，放在所有条目之后
 */
public class GridViewWithHandF extends GridView {

    /**
     * Footers in display order. addFooterView refuses null and duplicates.
     */
    private final ArrayList<View> footerViews = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public GridViewWithHandF(Context context) {
        super(context);
    }

    public GridViewWithHandF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHandF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view) && footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from its inner adapter, so the previous adapter's changes no
        // longer reach this grid.
        if (footerAdapter != null) {
            footerAdapter.release();
        }
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    /**
     * getNumColumns can report AUTO_FIT before layout, so at least one column is assumed.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /**
     * 条目之后先补满最后一行，再给每个尾部视图一行（第一格放尾部视图，其余格为空）
     */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private int paddedCount() {
            int columns = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns give 9, and 0 items
            // give 0.
            return (inner.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Each footer takes a full row of cells: 7 items, 3 columns and 2 footers give 9 + 6 =
            // 15.
            return paddedCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < inner.getCount() ? inner.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getCount() ? inner.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Padding and footer cells are not enabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < inner.getCount() && inner.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Padding and footer cells use IGNORE_ITEM_VIEW_TYPE, so their views are never
            // recycled into item positions.
            return position < inner.getCount() ? inner.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < inner.getCount()) {
                return inner.getView(position, convertView, parent);
            }
            // With 7 items, 3 columns and 2 footers, positions 7 and 8 are padding, 9 holds footer
            // 0, 12 holds footer 1, and the rest are blanks.
            int footerPosition = position - paddedCount();
            if (footerPosition >= 0 && footerPosition % columns() == 0) {
                View footer = footerViews.get(footerPosition / columns());
                // A view can have only one parent, so the footer is detached from its previous
                // container before it is wrapped again.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FullWidthLayout container = new FullWidthLayout(getContext());
                container.addView(footer);
                return container;
            }
            // Invisible blanks fill the cell slots while showing nothing.
            View empty = new View(getContext());
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }
    }

    /**
     * 宽度取整个 GridView 的内容宽度，覆盖同一行的空格
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its padding so the footer spans all columns.
            // Before the grid is measured the width is 0, and the given spec is kept.
            int width = GridViewWithHandF.this.getMeasuredWidth() - GridViewWithHandF.this.getPaddingLeft() - GridViewWithHandF.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
