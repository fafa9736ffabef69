/*
 * Shows an update prompt built from a HotUpdataResponse: the description goes into a scrolling
 * message area, and the two buttons run click listeners supplied by the caller. A mandatory update
 * hides the left button and its spacer, leaving only the right one. showLoading later swaps the
 * message and buttons for a loading view, and it works only after initView2 has assigned those
 * views.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.HotUpdataResponse;

public class UpdateDialog extends BaseNothingDialog {

    private HotUpdataResponse updateInfo;
    private ScrollView scrollView;
    private View loadingView, commitView;
    /**
     * Supplied by the caller and attached as they are, so this dialog never decides what either
     * button does.
     */
    private View.OnClickListener leftClickListener, rightClickListener;

    public UpdateDialog(Context context, HotUpdataResponse updateInfo,
                        View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        super(context);
        this.updateInfo = updateInfo;
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
    }

    @Override
    public void initView2() {
        loadingView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_layout_loading");
        commitView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_layout_commit");
        scrollView = (ScrollView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_sv_message");
        TextView messageText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_tv_message");
        TextView leftBtnText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_tv_left");
        TextView rightBtnText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_tv_right");
        View paddingView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_hot_v_padding");

        // Each setup starts in the prompt state: loading hidden, message and buttons shown.
        loadingView.setVisibility(View.GONE);
        commitView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);

        // Only a value of 1 makes the update mandatory; any other value keeps both buttons and the
        // spacer visible.
        if (1 == updateInfo.getMandatoryUpdate()) {
            leftBtnText.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
        } else {
            leftBtnText.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.VISIBLE);
        }
        // An empty or missing description leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(updateInfo.getUpdateDesc())) {
            messageText.setText(updateInfo.getUpdateDesc());
        }
        leftBtnText.setOnClickListener(leftClickListener);
        rightBtnText.setOnClickListener(rightClickListener);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_hot");
    }

    public void showLoading() {
        // Reverses the visibility set in initView2, so the prompt cannot be shown again without
        // rebuilding the dialog.
        loadingView.setVisibility(View.VISIBLE);
        commitView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }
}
