/*
 * Collects the settings for a linked options picker in one PickerOptions and passes it to
 * OptionsPickerView in build(). The select listener is fixed in the constructor, and each setter
 * writes one or two fields and returns the builder so calls can be chained. build() passes this
 * same object, not a copy, to the picker.
 */
package com.taltevia.pickwheellibrary.pickview.builder;

import android.content.Context;

import com.taltevia.pickwheellibrary.pickview.configure.PickerOptions;
import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.taltevia.pickwheellibrary.pickview.view.OptionsPickerView;

/**
 * 条件选择器的构建器
 */
public class OptionsPickerBuilder {
    private final PickerOptions mOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.optionsSelectListener = listener;
    }

    /**
     * A non-zero res replaces the default cancel/title/confirm bar with this layout, and listener
     * receives the inflated view so it can wire the layout's controls.
     */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        mOptions.layoutRes = res;
        mOptions.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    /**
     * Only the default title bar shows this text, so it has no effect once setLayoutRes has given
     * a non-zero layout.
     */
    public OptionsPickerBuilder setTitleText(String text) {
        mOptions.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        mOptions.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int color) {
        mOptions.textColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mOptions.textColorCenter = color;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mOptions);
    }
}
