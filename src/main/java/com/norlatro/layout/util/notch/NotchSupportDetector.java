/*
 * Reads the default display's cutout on Android 10 and later, so any Context works without a
 * window. The height is the cutout's top safe inset.
 */
package com.norlatro.layout.util.notch;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;

/**
 * 刘海屏判断：默认屏幕的 DisplayCutout（Android 10 起，不需要窗口）。
 */
public class NotchSupportDetector {

    public static boolean hasNotch(Context context) {
        return getNotchHeight(context) > 0;
    }

    public static int getNotchHeight(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Returns 0 when the service, display or cutout is missing. A cutout that affects only the
        // sides or bottom also gives 0, since only the top inset is read.
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
