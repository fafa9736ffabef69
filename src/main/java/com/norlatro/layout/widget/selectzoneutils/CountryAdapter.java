/*
 * Wheel adapter over the loaded province names, drawn at 14 sp instead of the default.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * 省份滚轮（AddressData.PROVINCES）
 */
public class CountryAdapter extends ArrayWheelAdapter<String> {

    public CountryAdapter(Context context) {
        super(context, AddressData.PROVINCES);
        setTextSize(14);
    }
}
