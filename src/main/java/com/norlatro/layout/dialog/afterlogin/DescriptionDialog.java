/*
 * Shows a fixed descriptive layout in a dialog whose only wired control is a close text view; what
 * a tap does is left entirely to the listener the caller passes in.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;

public class DescriptionDialog extends BaseNothingDialog {

    private Context mContext;
    private View.OnClickListener clickListener;


    public DescriptionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.clickListener = listener;
    }

    @Override
    public void initView2() {

        // The close view gets the caller's listener as is, so dismissing the dialog is that
        // listener's job.
        TextView tvClose = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_des_tv_close");
        tvClose.setOnClickListener(clickListener);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_des_fafang");
    }
}
