/*
 * Reads the top cutout inset from an Activity's window insets on Android 9 and later. hasNotch is
 * true when that inset is positive.
 */
package com.norlatro.layout.util.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏判断：Activity 窗口的 DisplayCutout（Android 9 起）。
 */
public class NotchSupportChecker {

    public static boolean hasNotch(Context context) {
        return getNotchHeight(context) > 0;
    }

    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached, so calls made before the
        // window is shown report no notch.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
