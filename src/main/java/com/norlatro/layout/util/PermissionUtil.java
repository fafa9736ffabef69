/*
 * Checks runtime permissions for an Activity and reports the outcome through ActionCallBack. When
 * a permission is missing, the user is asked through a two-button dialog.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;

/**
 * 权限申请：权限都已授予时直接回调 1；否则弹出权限说明框，
 * 说明框的授权按钮回调 1，拒绝按钮回调 2。
 */
public class PermissionUtil {

    public static void requestPermissions(final Activity activity, String[] permissions, final ActionCallBack callBack) {
        // Holds the first permission that is not granted. The scan stops there, so the dialog
        // names only that one even if others are missing. An empty array leaves this null and
        // calls back 1 at once.
        String missing = null;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing = permission;
                break;
            }
        }
        if (missing == null) {
            callBack.onActionResult(1, null);
            return;
        }
        // The first listener reports 1 and the second reports 2, each with a null result. The
        // false flag and the dialog's behaviour are handled by DialogManager.
        DialogManager.getInstance().showTwoButtonDialog(activity, missing, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onActionResult(1, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onActionResult(2, null);
            }
        });
    }
}
