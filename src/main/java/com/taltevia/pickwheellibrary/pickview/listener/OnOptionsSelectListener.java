/*
 * Receives the three wheel positions on confirm, plus the view returned by getClickView.
 */
package com.taltevia.pickwheellibrary.pickview.listener;

import android.view.View;

/**
 * 条件选择器确认时回调三级选中的位置
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
