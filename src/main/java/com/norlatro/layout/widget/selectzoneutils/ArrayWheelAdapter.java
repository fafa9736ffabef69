/*
 * Exposes an array as wheel items. The count is the array length, or zero for a null array. An
 * item's text is the element itself when it is already a CharSequence, otherwise String.valueOf of
 * it.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index gives null, and WheelView skips drawing it.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
