/*
 * Static helpers for device fields from Build, a device id from DeviceUtil, showing and hiding the
 * soft keyboard, finding the Activity behind a Context, and checking whether this app's process is
 * in the foreground. The keyboard methods do nothing for null input or a missing service.
 * isBackground answers false when the service or process list is missing.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raldanor.phone.DeviceUtil;

import java.util.List;

/**
 * 设备信息与键盘工具。
 */
public class DeviceInfo {

    /**
     * 是否可以使用 AsyncTask.THREAD_POOL_EXECUTOR 并行执行请求
     */
    public static boolean isSecureEnabled() {
        // HONEYCOMB is API 11, the level from which executeOnExecutor and THREAD_POOL_EXECUTOR
        // exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 设备标识（无法读取 IMEI 时为 SDK 保存的设备 id）
     */
    public static String getIMEI(Context context) {
        return DeviceUtil.getDevID(context);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // hideSoftInputFromWindow works through the view's window token; flag 0 adds no extra
            // hiding conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 取出 Context 所在的 Activity，没有时返回 null
     */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; an application or service
        // context ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 应用是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package is checked; it counts as background
            // whenever its importance is anything but IMPORTANCE_FOREGROUND.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process matches, the app is treated as not in the background.
        return false;
    }
}
