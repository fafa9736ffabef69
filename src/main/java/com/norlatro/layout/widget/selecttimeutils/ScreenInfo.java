/*
 * Reads the display size in pixels from the activity's resources, or from the system resources
 * when the activity is null. The metrics object is fetched once in the constructor and read by
 * both getters.
 */
package com.norlatro.layout.widget.selecttimeutils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）；没有 Activity 时取系统的显示尺寸
 */
public class ScreenInfo {

    private final DisplayMetrics metrics;

    public ScreenInfo(Activity activity) {
        if (activity != null) {
            metrics = activity.getResources().getDisplayMetrics();
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
