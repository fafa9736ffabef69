/*
 * Gift code dialog. It fills two text views from the constructor values, copies the code to the
 * system clipboard on request, and on close dismisses itself and passes the code back with success
 * code 1. Views are looked up by resource name, so the layout must define all four of them.
 */
package com.norlatro.layout.dialog.afterlogin.pick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;

/**
 * 礼包码弹窗：显示礼包码和使用方法，可复制礼包码；关闭时回调调用方
 */
public class PickDialog extends BaseNothingDialog {

    private String code;
    private String method;
    private ActionCallBack callBack;

    public PickDialog(Context context, String code, String method, ActionCallBack callBack) {
        super(context);
        this.code = code;
        this.method = method;
        this.callBack = callBack;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_pick");
    }

    @Override
    public void initView2() {
        TextView codeView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pick_code_tv");
        TextView methodView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pick_method_tv");
        TextView copyView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pick_copy_tv");
        TextView closeView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pick_close_tv");
        // A null code or method shows as empty text rather than failing.
        codeView.setText(code);
        methodView.setText(method);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service may be unavailable, hence the null check before using it.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The label is descriptive only; the clip's text is the gift code itself.
                    cm.setPrimaryClip(ClipData.newPlainText("gift code", code));
                }
                // The toast is shown after the null check whatever its outcome.
                ToastUtils.show("(MixSDK)复制成功");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closing reports back; copying never triggers the callback.
                dismiss();
                if (callBack != null) {
                    // The code shown in the dialog is returned as data, so the caller can reuse
                    // it.
                    callBack.onActionResult(1, code);
                }
            }
        });
    }
}
