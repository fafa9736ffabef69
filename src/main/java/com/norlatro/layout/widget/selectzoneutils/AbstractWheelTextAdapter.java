/*
 * Base class for wheel data. Subclasses supply the item count and the text at each index. The base
 * carries a text size in sp, which WheelView converts to pixels for both drawing and row height.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * 滚轮的文字数据
 */
public abstract class AbstractWheelTextAdapter {

    /**
     * Also used by WheelView when it has no adapter.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected final Context context;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param textSize 文字大小（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
