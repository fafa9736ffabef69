/*
 * A loading dialog with one message line. Back can cancel it, but a touch outside cannot. show()
 * sizes the window to 260 by 80 dp and centres it. setMessage and setMessageRes write to the view
 * that initView2 finds, so they work only after that has run.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.util.DensityUtil;

public class ProgressDialog extends BaseNothingDialog {
    private final int height;
    private TextView messageView;
    private final int width;

    public ProgressDialog(Context context) {
        super(context);
        this.width = 260;
        this.height = 80;
    }

    private void initView() {
        this.messageView = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_loading_tv_msg");
    }

    @Override
    public void initView2() {
        initView();
        // Back can cancel the dialog, but touches outside the window cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * messageView is assigned only in initView2, so calling this earlier throws
     * NullPointerException.
     */
    public void setMessageRes(int strId) {
        this.messageView.setText(strId);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(this.mContext).getLayoutView("mixsdk_dialog_loading");
    }

    public void setMessage(CharSequence msg) {
        this.messageView.setText(msg);
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(), once the window exists. When
        // getWindow() returns null, the default size is kept.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtil.dip2px(this.mContext, 260.0f);
            layoutParams.height = DensityUtil.dip2px(this.mContext, 80.0f);
            // 17 is Gravity.CENTER, the vertical and horizontal centre flags together.
            layoutParams.gravity = 17;
            window.setAttributes(layoutParams);
        }
    }
}
