/*
 * Keeps at most one exit, confirm, loading and notice dialog at a time in static fields, reached
 * through a lazily created singleton. Each show method, except the loading one, dismisses any
 * existing dialog of its kind, creates and shows a new one, and registers a dismiss listener. That
 * listener clears the stored reference only if it still points to the dialog being dismissed. The
 * loading dialog is reused across calls instead of being recreated.
 */
package com.lanritra.basicprj.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.dialog2.ConfirmDialog;
import com.lanritra.basicprj.dialog2.ExitDialog;
import com.lanritra.basicprj.dialog2.LoadingDialog;
import com.lanritra.basicprj.dialog2.NoticeDialog;

public class DialogManager {
    /**
     * These fields are static, so the stored dialogs are shared by every caller and outlive any
     * single screen.
     */
    private static ExitDialog exitDialog;
    private static ConfirmDialog actionDialog;
    private static LoadingDialog messageDialog;
    private static NoticeDialog noticeDialog;

    private static DialogManager instance;

    private DialogManager() {
    }

    /**
     * Created on first use; each later call returns the same instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * The reference is cleared even when no dialog exists or it is not showing, so the next show
     * starts fresh.
     */
    public void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }

    /**
     * dismiss() is called only while the dialog is showing, but the reference is cleared in every
     * case.
     */
    public void dismissActionDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }


    /**
     * 显示退出弹框
     */
    public ExitDialog showExitDialog(Context context, ExitCallBack callBack) {
        if (exitDialog != null) {
            dismissExitDialog();
        }
        // The new dialog replaces the old reference before any dismiss callback from the old one
        // can be matched against it.
        exitDialog = new ExitDialog(context, callBack);
        exitDialog.show();
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps a replaced dialog's dismiss callback from clearing a
                // newer dialog stored in the field.
                if (exitDialog == dialog) {
                    dismissExitDialog();
                }
            }
        });
        return exitDialog;
    }

    /**
     * 确认弹框
     *
     * @param msg      消息
     */
    public ConfirmDialog showActionDialog(Context context, String msg, ActionCallBack callBack) {
        if (actionDialog != null) {
            dismissActionDialog();
        }
        actionDialog = new ConfirmDialog(context);
        actionDialog.setCallback(callBack);
        actionDialog.show();
        // A null msg leaves whatever content ConfirmDialog shows by default.
        if (msg != null) {
            actionDialog.setContent(msg);
        }
        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (actionDialog == dialog) {
                    dismissActionDialog();
                }
            }
        });
        return actionDialog;
    }

    /**
     * 显示loading框
     *
     * @param msg      消息
     */
    public void showMessageDialog(Context mContext, CharSequence msg) {
        // An existing loading dialog is reused, so it keeps the Context from its first creation;
        // only a null field creates a new one.
        if (messageDialog == null) {
            messageDialog = new LoadingDialog(mContext);
        }
        // The listener is registered again on each call, replacing the earlier one, before show().
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (messageDialog == dialog) {
                    dismissMessageDialog();
                }
            }
        });
        messageDialog.show();
        // A null or empty msg leaves the text from an earlier call in place.
        if (!TextUtils.isEmpty(msg)) {
            if (messageDialog != null) {
                messageDialog.setMessage(msg);
            }
        }
    }

    /**
     * 公告
     */
    public NoticeDialog showNoticeDialog(Context context,
                                         NoticeBean noticeBean, ActionCallBack actionCallBack) {
        if (noticeDialog != null) {
            dismissNoticeDialog();
        }
        // The notice bean and callback go to the new dialog as given; any earlier notice dialog
        // was dismissed and cleared above.
        noticeDialog = new NoticeDialog(context, noticeBean, actionCallBack);
        noticeDialog.show();
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only for the dialog still stored, so dismissing a replaced
                // notice dialog leaves the current one tracked.
                if (noticeDialog == dialog) {
                    dismissNoticeDialog();
                }
            }
        });
        return noticeDialog;
    }

}
