/*
 * A confirmation dialog with a title, a message, up to two text buttons and an optional back icon.
 * The layout and its views are found by resource name through ReflectResource. The constructors
 * only store texts and listeners. initView2 then fills the views and sets their visibility, and
 * only after that attaches listeners to the views that are visible. An empty title or message
 * shows a default label. An empty left text hides the left button, and an empty right text keeps
 * the right button with a default label.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;

public class ConfirmDialog extends BaseNothingDialog {
    private ImageView backIcon;
    private View.OnClickListener backListener;
    private TextView leftButton;
    private View.OnClickListener leftListener;
    private String leftText;
    private String msg;
    private TextView rightButton;
    private View.OnClickListener rightListener;
    private String rightText;
    private String title;

    /**
     * With no back listener, initView hides the back icon, so this form never shows it.
     */
    public ConfirmDialog(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    /**
     * Passing a non-null backListener is what makes the back icon visible and clickable.
     */
    public ConfirmDialog(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener backListener) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.backListener = backListener;
    }

    /**
     * Reads the visibility that initView set, so it must run after initView. A hidden view gets no
     * listener, even if one was passed.
     */
    private void initListener() {
        if (this.leftButton.getVisibility() == View.VISIBLE) {
            this.leftButton.setOnClickListener(this.leftListener);
        }
        if (this.rightButton.getVisibility() == View.VISIBLE) {
            this.rightButton.setOnClickListener(this.rightListener);
        }
        if (this.backIcon.getVisibility() == View.VISIBLE) {
            this.backIcon.setOnClickListener(this.backListener);
        }
    }

    private void initView() {
        TextView textView = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_tv_title");
        this.backIcon = (ImageView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_iv_back");
        TextView textView2 = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_tv_message");
        this.leftButton = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_tv_left");
        this.rightButton = (TextView) ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_tv_right");
        View paddingView = ReflectResource.getInstance(this.mContext).getWidgetView(this.mContentView, "mixsdk_nomal_v_padding");
        // Whether the back icon shows depends only on whether a listener exists, not on any flag.
        if (this.backListener == null) {
            this.backIcon.setVisibility(View.GONE);
        } else {
            this.backIcon.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default label.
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
        // The padding view follows the left button, so both disappear together when there is no
        // left text.
        if (TextUtils.isEmpty(this.leftText)) {
            this.leftButton.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
        } else {
            this.leftButton.setText(this.leftText);
            this.leftButton.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.VISIBLE);
        }
        // The right button is never hidden here: an empty rightText only swaps in a default label.
        if (TextUtils.isEmpty(this.rightText)) {
            this.rightButton.setText("确定");
        } else {
            this.rightButton.setText(this.rightText);
        }
    }

    @Override
    public void initView2() {
        // The order matters because initListener checks the visibility that initView sets.
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // The layout is found by name at run time, so a missing resource name is only caught when
        // the dialog is built.
        return ReflectResource.getInstance(this.mContext).getLayoutView("mixsdk_dialog_normal");
    }
}
