/*
 * Reads the screen size and converts dp to pixels, using the context's current display metrics on
 * every call.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具（像素）
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
