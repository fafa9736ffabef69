/*
 * Confirmation dialog that inflates its layout by resource name; its confirm button closes the
 * dialog and then reports success to the optional callback.
 */
package com.norlatro.layout.dialog.afterlogin.image;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.raldanor.resloader.ReflectResource;

/**
 * 反馈提交成功的提示，确定后回调调用方
 */
public class PhotoDialog extends BaseNothingDialog {

    private ActionCallBack callBack;

    public PhotoDialog(Context context, ActionCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_photo");
    }

    @Override
    public void initView2() {
        TextView confirmView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_photo_confirm_tv");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with the dialog already closed, so it
                // can open another screen.
                dismiss();
                if (callBack != null) {
                    // Code 1 signals success, and no data is passed.
                    callBack.onActionResult(1, null);
                }
            }
        });
    }
}
