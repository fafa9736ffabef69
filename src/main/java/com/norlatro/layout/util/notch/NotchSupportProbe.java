/*
 * Treats a non-empty system cutout-shape string as a notch and reports the status bar height as
 * its size.
 */
package com.norlatro.layout.util.notch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 刘海屏判断：系统配置的屏幕挖孔形状（config_mainBuiltInDisplayCutout），高度按状态栏计。
 */
public class NotchSupportProbe {

    public static boolean hasNotch(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        // The resource is looked up by name in the android package at run time. A missing resource
        // gives id 0.
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    public static int getNotchHeight(Context context) {
        if (!hasNotch(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The height returned is the status bar's height, not the cutout's own size.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
