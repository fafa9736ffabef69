/*
 * Shows a short toast on the main thread using the process Application found by reflection, so
 * callers on any thread need no Context.
 */
package com.raldanor.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 不需要传 Context 的 Toast：使用当前进程的 Application，在主线程显示。
 */
public class ToastUtils {

    public static void show(Object msg) {
        final Context context = currentApplication();
        // A null message, empty text, or no Application yet each return without showing anything.
        if (context == null || msg == null || TextUtils.isEmpty(msg.toString())) {
            return;
        }
        final CharSequence text = msg.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Context currentApplication() {
        try {
            // Calls the static ActivityThread.currentApplication through reflection; any
            // reflection failure yields null, which makes show do nothing.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
