/*
 * Catches crashes and shows their details in a dialog whose text the user can copy. init stores
 * the context and installs two hooks: a default uncaught-exception handler for threads, and a loop
 * around Looper.loop on the main thread that catches whatever a main-thread message throws. Both
 * hooks call collectDeviceInfo and then handleException, which builds a report of device fields
 * and stack traces and passes it to showErrorDialog on the main thread. The shared crashDialog
 * field holds at most one dialog, and a new report dismisses the previous one. init must run first
 * because every step reads mContext.
 */
package com.norlatro.layout.crash;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.raldanor.log.Logger;
import com.raldanor.permission_new.UsesPermission;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler {
    /**
     * Created lazily by getInstance, which checks, locks on the class and checks again, so
     * concurrent first calls still end with a single instance.
     */
    private static volatile CrashHandler instance;
    private static final String TAG = "CrashHandle";
    private Context mContext;
    private CrashDialog crashDialog;
    private ConfirmDialog dialogHelper;

    /**
     * Filled by collectDeviceInfo, which overwrites the same fixed keys on each crash, so the map
     * always holds the latest values; HashMap keeps no order, so report lines may appear in any
     * order.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    private  CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Installed as the default handler for threads that have none of their own; it reports the
     * exception and does not rethrow it.
     */
    class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // 收集设备信息
            collectDeviceInfo();
            // 处理异常信息
            handleException(e);
        }
    }

    private void installCrashHandler() {
        // The instanceof check stops a second init from posting another main-thread loop and
        // replacing the handler again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler)) {

            Handler mHandler = new Handler(Looper.getMainLooper());
            // The posted Runnable runs inside the main Looper and starts a nested Looper.loop;
            // when a message throws, the catch reports it and the while loop enters Looper.loop
            // again, so the main thread keeps processing messages instead of ending.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (final Throwable e) {
                            collectDeviceInfo();
                            handleException(e);
                        }
                    }
                }
            });
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
        }

    }

    private void showDialog() {
        // The window type depends on the SDK level, one value for 26 and up and another below;
        // nothing is shown when the dialog has no window.
        if(crashDialog.getWindow() != null) {
            if(Build.VERSION.SDK_INT >= 26) {
                crashDialog.getWindow().setType(2038);
            } else {
                crashDialog.getWindow().setType(2003);
            }

            crashDialog.show();
        }
    }

    private void dismissDialog() {
        try {
            // The reference is cleared only when the dialog was showing, so a dialog that was
            // never shown stays in crashDialog.
            if (crashDialog != null && crashDialog.isShowing()) {
                crashDialog.dismiss();
                crashDialog = null;
            }
        } catch (Exception e) {
        }
    }

    private void handleException(Throwable ex) {
        final StringBuilder builder = new StringBuilder();
        // Each device field becomes one key=value line ending in a newline, placed ahead of the
        // stack traces.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the cause chain; this loop then prints each cause again
        // as its own full trace, so a single cause appears twice in the text.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String stackTrace = writer.toString();
        builder.append("\n").append(stackTrace);
        Logger.e("NeverCrash:showErrorMsg" + builder);

        // 显示错误信息
        Looper looper = Looper.myLooper();
        // On the main thread the full report is shown at once. Otherwise the same full report is
        // posted to the main looper.
        if (looper == Looper.getMainLooper()) {
            showErrorDialog(builder.toString());
        } else {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(builder.toString());
                        }
                    }
            );
        }

    }

    private void showErrorDialog(final String message) {
        if (crashDialog != null) {
            dismissDialog();
        }

        Activity currentActivity = ActivityStackManager.getInstance().getLastActivity();
        // The dialog is built on the top activity while that activity is alive, and on mContext
        // otherwise; the decision to show it below still tests mContext, not this choice.
        Context useContext = (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed())
                ? currentActivity
                : mContext;

        crashDialog = new CrashDialog(useContext, "显示异常信息", message, "复制", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank message is refused with a toast; otherwise the full text goes to the
                // clipboard through mContext and the dialog closes.
                if (TextUtils.isEmpty(message.trim())) {
                    ToastUtils.show("(MixSDK)没有内容可复制");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("crash msg", message);
                if(clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                ToastUtils.show("(MixSDK)异常信息复制成功");
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        crashDialog.setCancelable(true);

        // When mContext is an Activity that is not finishing, the dialog is shown directly;
        // otherwise showCrashDialogOrCopy chooses between showing it as a system window and
        // copying the text.
        if(mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            crashDialog.show();
        } else {
            showCrashDialogOrCopy(mContext, message);
        }

        // Every close, including back press now that the dialog is cancelable, is routed through
        // dismissDialog so that crashDialog is reset.
        crashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
    }

    /**
     * Called before each report so the time entry, formatted as year-month-day_hour-minute-second,
     * is the crash time; the sub-channel SDK version entry is a fixed string.
     */
    public void collectDeviceInfo() {
        deviceInfo.put("手机厂商", String.valueOf(AppUtils.getDeviceManufacturer()));
        deviceInfo.put("手机型号", String.valueOf(AppUtils.getDeviceModel()));
        deviceInfo.put("系统版本号", "android " + AppUtils.getSystemVersion());
        deviceInfo.put("应用名", AppUtils.getAppName(mContext));
        deviceInfo.put("包名", AppUtils.getPackageName(mContext));
        deviceInfo.put("版本名", AppUtils.getVersionName(mContext));
        deviceInfo.put("版本号", String.valueOf(AppUtils.getVersionCode(mContext)));
        deviceInfo.put("子渠道sdk版本名", "5.1");
        deviceInfo.put("出错时间", dateFormat.format(new Date()));
    }

    public void showCrashDialogOrCopy(final Context context, final String message) {
        // Below SDK 23, or when the app targets below 23, the overlay permission check is skipped
        // and the dialog is shown at once.
        if (Build.VERSION.SDK_INT < 23 || context.getApplicationInfo().targetSdkVersion < 23) {
            showDialog();
            return;
        }
        if (!Settings.canDrawOverlays(context)) {
            // Without an Activity the permission cannot be requested, so the message is copied
            // and a toast is shown instead.
            if (!(mContext instanceof Activity)) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("crash msg", message));
                }
                ToastUtils.show("(MixSDK)程序异常，异常信息已复制，请联系客服");
                return;
            }
            // UsesPermission receives mContext cast to Activity, so this path needs mContext to be
            // an Activity.
            UsesPermission usesPermission = new UsesPermission((Activity) mContext, context, Manifest.permission.SYSTEM_ALERT_WINDOW) {
                @Override
                protected void onComplete(ArrayList<String> allGrantedList, ArrayList<String> deniedList, ArrayList<String> forbidList, ArrayList<String> authorizedList, ArrayList<String> unAuthorizedList) {
                    super.onComplete(allGrantedList, deniedList, forbidList, authorizedList, unAuthorizedList);
                    // When authorizedList is non-empty the message is copied and a toast is shown
                    // with no dialog; any other result falls back to showDialog.
                    if (authorizedList != null && authorizedList.size() > 0) {
                        //复制异常信息到剪贴板
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("crash msg", message);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        ToastUtils.show("(MixSDK)程序异常，异常信息已复制，请联系客服");
                        return;
                    }
                    showDialog();
                }
            };
            usesPermission.run();
            return;
        }
        showDialog();
    }



    /**
     * Call once, early, before any crash can happen. A later call replaces mContext, but because
     * of the instanceof check in installCrashHandler it installs nothing new.
     */
    public void init(Context context) {
        this.mContext = context;
        installCrashHandler();
    }

}
