/*
 * Receives the chosen time as a Date on confirm, together with the picker's click view.
 */
package com.taltevia.pickwheellibrary.pickview.listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择器确认时回调选中的时间
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
