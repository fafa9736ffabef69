/*
 * Static helpers that read device state from the platform. Each call queries Build or Environment
 * afresh, so nothing is cached between calls.
 */
package com.lanritra.basicprj.utils;

import android.os.Build;
import android.os.Environment;

/**
 * 设备信息工具
 */
public class DeviceInfoUtil {

    /**
     * AsyncTask.executeOnExecutor 自 API 11 起可用
     */
    public static boolean supportsExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 请求头 user_unit：设备厂商与型号
     */
    public static String getUserUnit() {
        // Joins the two values with an underscore: manufacturer X and model Y give "X_Y".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
