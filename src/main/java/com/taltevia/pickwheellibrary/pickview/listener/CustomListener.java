/*
 * Called once with the inflated custom layout right after it is added to the picker, so its
 * buttons can be wired.
 */
package com.taltevia.pickwheellibrary.pickview.listener;

import android.view.View;

/**
 * 自定义布局加载后回调，用来初始化布局里的控件
 */
public interface CustomListener {
    void customLayout(View v);
}
