/*
 * Collects the settings for a date/time picker in one PickerOptions and passes it to
 * TimePickerView in build(). The select listener is fixed in the constructor, and each setter
 * writes fields and returns the builder for chaining. The picker reads the range, initial date and
 * column flags only while it is constructed, so all of them must be set before build().
 */
package com.taltevia.pickwheellibrary.pickview.builder;

import android.content.Context;

import com.taltevia.pickwheellibrary.pickview.configure.PickerOptions;
import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnTimeSelectListener;
import com.taltevia.pickwheellibrary.pickview.view.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器的构建器
 */
public class TimePickerBuilder {
    private final PickerOptions mOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.timeSelectListener = listener;
    }

    /**
     * Initial selection. When it is null the picker starts at the current time, and either value
     * is clamped into the range.
     */
    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    /**
     * An end left null falls back to the picker's default bound for that end; both ends are copied
     * when the picker is built.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        mOptions.layoutRes = res;
        mOptions.customListener = listener;
        return this;
    }

    /**
     * 年、月、日、时、分、秒各列是否显示
     */
    public TimePickerBuilder setType(boolean[] type) {
        // Needs at least six entries, read by index from year through second. A hidden column
        // still holds a value, and that value ends up in the returned time.
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    /**
     * true：单位只显示在选中行；false：每行都显示
     */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        mOptions.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        mOptions.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        mOptions.textColorOut = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        mOptions.textColorCenter = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
