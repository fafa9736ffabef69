/*
 * Receives a visibility int meant to be applied directly to a view.
 */
package com.norlatro.layout.callback;

/**
 * 红点显示状态（View.VISIBLE / View.GONE）。
 */
public interface PointVisibilityCallBack {
    void onShow(int visibility);
}
