/*
 * Mutable holder for every picker setting. Builders write its public fields, and the picker views
 * read them, both while constructing and when returning data. Each field keeps the default below
 * until a builder overwrites it.
 */
package com.taltevia.pickwheellibrary.pickview.configure;

import android.content.Context;
import android.graphics.Color;

import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 选择器的设置，由 Builder 填写、选择器读取
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public String titleText;
    /**
     * Row height is the text size times this value; for example 36px text gives 57.6px rows.
     */
    public float lineSpacingMultiplier = 1.6f;
    public int dividerColor = Color.parseColor("#D5D5D5");
    public int textColorOut = Color.parseColor("#A8A8A8");
    public int textColorCenter = Color.parseColor("#2A2A2A");

    // 时间选择器
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Indexes 0 to 5 are year, month, day, hour, minute and second. By default only the three date
     * columns are shown.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isCenterLabel = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
