/*
 * Binds a phone number to the shown account through an SMS verification code. initView2 finds the
 * views and shows the account name, initListener routes the three buttons to onClick, and
 * initCallBack builds the callbacks that the send and bind tasks report to. Get code validates the
 * number, starts the TimeTextView countdown and runs VerifyCodeSender. Confirm validates number
 * and code, shows a cancelable progress dialog and runs BindPhoneTask. Success closes the dialog
 * and reports 1 to the optional caller callback.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.task.BindPhoneTask;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.TimeTextView;

/**
 * 绑定手机弹窗<br>
 *
 */
public class UserInfoDialog extends BaseNothingDialog implements View.OnClickListener {

    private ActionCallBack mCallBack;
    private ActionCallBack mCodeCallBack;
    private ActionCallBack mBindCallBack;

    private TextView mTvCancel;
    private EditText mEtAccount;
    private EditText mEtCode;
    private TimeTextView mTvGetCode;
    private TextView mTvConfirm;

    private VerifyCodeSender mSmsCodeTask;
    private BindPhoneTask mBindTask;
    /**
     * Passed unchanged to VerifyCodeSender with each send request.
     */
    private boolean mForceBind;
    private UserInfo mUserInfo;

    /**
     * Leaves mCallBack null, which is why every use of it is null-checked.
     */
    public UserInfoDialog(Context context, UserInfo userInfo, boolean forceBind) {
        super(context);
        this.mUserInfo = userInfo;
        this.mForceBind = forceBind;
    }

    public UserInfoDialog(Context context, UserInfo userInfo, boolean forceBind, ActionCallBack callBack) {
        super(context);
        this.mUserInfo = userInfo;
        this.mForceBind = forceBind;
        this.mCallBack = callBack;
    }


    private void initCallBack() {
        mCodeCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                //发送成功不管
                if (resultCode != 1) {
                    // A failed send stops the countdown so the get-code button works again at
                    // once; a successful send leaves it running.
                    mTvGetCode.stopRun();
                }
            }
        };

        mBindCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager.getInstance().dismissProgressDialog();
                // On failure only the progress dialog closes. This dialog stays open, and no
                // result is reported.
                if (resultCode == 1) {
                    DialogManager.getInstance().dismissUserInfoDialog();
                    if(mCallBack!=null){
                        mCallBack.onActionResult(1,null);
                    }
                }
            }
        };

    }

    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    private void initView() {

        mTvCancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_tv_cancel");
        // The cancel view starts hidden, so its onClick branch runs only if something shows it
        // again.
        mTvCancel.setVisibility(View.GONE);
        TextView tvAccount = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_tv_account");
        mEtAccount = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_et_account");
        mEtCode = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_et_code");
        mTvGetCode = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_tv_get_code");
        mTvConfirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_bind_phone_tv_confirm");


        PhoneUtils.applyInputFilter(mEtAccount);
        PhoneUtils.applyInputFilter(mEtCode);

        tvAccount.setText(mUserInfo.getAccount());
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        // The countdown starts before the request, and mCodeCallBack stops it if sending fails.
        mTvGetCode.starRun();
        if (mSmsCodeTask != null) {
            // Cancels an earlier send so that only the newest request reports to mCodeCallBack.
            mSmsCodeTask.cancelTask();
        }
        mSmsCodeTask = new VerifyCodeSender(mContext);
        mSmsCodeTask.sendVerifyCode(phone, mUserInfo.getUserName(), mForceBind, mCodeCallBack);
    }

    /**
     * 绑定、修改手机
     */
    private void next() {
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        String code = mEtCode.getText().toString();
        // checkVerifyCode returns an error message for an unacceptable code and an empty value
        // when the code passes.
        String error = PhoneUtils.checkVerifyCode(code);
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
            return;
        }
        Dialog dialog = DialogManager.getInstance().showProgressDialog(mContext, "加载中...");
        // Canceling the progress dialog, for example with back, cancels the pending bind through
        // the listener below.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //关闭回调会触发请求取消
                if (mBindTask != null)
                    mBindTask.cancelPending();
            }
        });
        if (mBindTask != null) {
            // A repeated confirm cancels the earlier bind before starting a new one.
            mBindTask.cancelPending();
        }
        mBindTask = new BindPhoneTask(mContext);
        mBindTask.bindPhoneAlternate(account, code, mUserInfo.getUserName(), mBindCallBack);
    }

    @Override
    public void initView2() {
        initView();
        initListener();
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_bind_phone");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == mTvCancel.getId()) {
            DialogManager.getInstance().dismissUserInfoDialog();
            if (mCallBack != null) {
                // Code 2 tells the caller the user backed out without binding.
                mCallBack.onActionResult(2, null);
            }
        } else if (viewId == mTvGetCode.getId()) {
            sendSmsCode(mEtAccount.getText().toString());
        } else if (viewId == mTvConfirm.getId()) {
            next();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Outstanding send and bind requests are cancelled when the dialog leaves the window.
        if (mSmsCodeTask != null)
            mSmsCodeTask.cancelTask();
        if (mBindTask != null)
            mBindTask.cancelPending();
    }
}
