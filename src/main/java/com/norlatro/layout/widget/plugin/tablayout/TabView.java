/*
 * One tab for YLTabLayout: a single-line title above an image indicator, stacked and centered
 * horizontally. The tab layout sets the indicator drawable and size, then applies the selected or
 * default style. The members are package-private, so only classes in this package drive the tab.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * YLTabLayout 的一个标签：标题文字，选中时下方显示指示图
 */
public class TabView extends LinearLayout {

    private final TextView titleView;
    private final ImageView indicatorView;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        indicatorView = new ImageView(context);
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The indicator starts at 0 by 0 until setIndicator gives it real pixel sizes.
        addView(indicatorView, new LayoutParams(0, 0));
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setIndicator(Drawable drawable, int width, int height) {
        indicatorView.setImageDrawable(drawable);
        // Reuses the params created in the constructor, which are LinearLayout.LayoutParams
        // because this view is the parent.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.width = width;
        params.height = height;
        indicatorView.setLayoutParams(params);
    }

    void applyStyle(boolean selected, int textColor, int textSizeSp) {
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
        // change with selection.
        indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
