/*
 * Shows a full-screen consent prompt that cannot be cancelled and reports the user's choice
 * through an ActionCallBack. initView3 binds the text and buttons, attaches the button handlers,
 * and then starts a countdown that keeps the continue button disabled for the first few seconds.
 * Exit reports result 2 and continue reports 1, each after the dialog is closed through
 * DialogManager. Two clickable spans in the body open agreement pages whose addresses are read
 * from shared preferences.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.SharedPrefsHelper;

public class CallbackDialog extends BaseFullScreenDialog {

    private TextView contentText;

    private TextView exitButton;

    private TextView continueButton;

    private ActionCallBack callBack;

    public CallbackDialog(Context context, ActionCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // The back key and outside touches cannot close it, so closing normally goes through one
        // of the two buttons and their callback codes.
        setCancelable(false);
    }

    // Enables the continue button once the countdown runs out
    private void initData() {
        // onTick gets the remaining milliseconds. Integer division and the minus one make the
        // label reach zero just as the button turns on. For example, 5200 ms gives 5 and shows 4s,
        // while anything under 2000 ms gives 1 or 0 and enables the button. Enabling happens only
        // inside onTick, since onFinish does nothing.
        new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long times) {
                times = times / 1000;
                if (times <= 1) {
                    continueButton.setText("同意并继续");
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setText("同意并继续(" + (times - 1) + "s)");
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In both handlers the dialog is closed before reporting, so the callback runs
                // with it already dismissed.
                DialogManager.getInstance().dismissCallbackDialog();
                callBack.onActionResult(2, null);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismissCallbackDialog();
                callBack.onActionResult(1, null);
            }
        });
    }

    private void initView() {
        contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_text_content");
        exitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_tv_exit");
        continueButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_tv_continue");
        // Starts disabled; only the countdown in initData turns it on.
        continueButton.setEnabled(false);
        SpannableStringBuilder builder = new SpannableStringBuilder("我们非常重视您的个人信息和隐私保护，为了保障您的个人权益，在使用前，请务必阅读《用户协议》和《隐私政策》 ");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // An empty or missing stored address shows a toast instead of opening a page; the
                // second span follows the same rule with its own key.
                String url = SharedPrefsHelper.getInstance().getString("USER_AGREEMENT");
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("(MixSDK)《用户协议》地址不存在，请联系客服");
                } else {
                    DialogManager.getInstance().showTipDialog(mContext, url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link color and removes the underline; this is applied each time the
                // span is drawn.
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = SharedPrefsHelper.getInstance().getString("PRIVACY_AGREEMENT");
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("(MixSDK)《隐私政策》地址不存在，请联系客服");
                } else {
                    DialogManager.getInstance().showToastDialog(mContext, url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 39–45 and 46–52 (end exclusive) cover the two six-character bracketed titles in
        // the text, so any edit to the text means recomputing them.
        builder.setSpan(clickableSpan1, 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans would be drawn but would not receive clicks.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);
        // Zero alpha hides the press highlight over a tapped link.
        contentText.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    @Override
    public void initView3() {
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_auth_personal_info_guide");
    }

}
