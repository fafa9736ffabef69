/*
 * Shows a dialog with a title, a scrollable message and a close control, each found by resource
 * name through ReflectResource. An empty title or message is replaced by a default label, and the
 * close control runs the listener given to the constructor.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;

public class MessageDialog extends BaseNothingDialog {
    private View.OnClickListener closeListener;
    /**
     * This private field hides any inherited mContext, so every lookup in this class uses the
     * context passed to the constructor.
     */
    private Context mContext;
    private String msg;
    private String title;

    public MessageDialog(Context context, String title, String msg, View.OnClickListener closeListener) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.closeListener = closeListener;
    }

    @Override
    public void initView2() {
        TextView textView = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_des_tv_title");
        TextView textView2 = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_des_tv_msg");
        TextView textView3 = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_des_tv_close");
        if (TextUtils.isEmpty(this.title)) {
            textView.setText("提示");
        } else {
            textView.setText(this.title);
        }
        if (TextUtils.isEmpty(this.msg)) {
            textView2.setText("提示");
        } else {
            textView2.setText(this.msg);
        }
        // Lets a message longer than the view scroll inside the TextView instead of being cut off.
        textView2.setMovementMethod(ScrollingMovementMethod.getInstance());
        // If closeListener is null, tapping the close text does nothing, and the dialog stays open
        // unless dismissed elsewhere.
        textView3.setOnClickListener(this.closeListener);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(this.mContext).getLayoutView("mixsdk_dialog_des");
    }
}
