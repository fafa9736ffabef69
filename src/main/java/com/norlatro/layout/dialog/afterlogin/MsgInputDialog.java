/*
 * Prompt dialog that collects a line of text from the user and passes it to a MsgCallBack. The
 * constructor stores the default value, hint, length limit and mode. initView2 fills in the
 * EditText and registers this class as the click listener for both buttons. On confirm, empty
 * input is rejected with a toast. Otherwise MODE_TEXT returns the text as is, and MODE_EMAIL
 * returns it only if PhoneUtils.isEmail accepts it; the dialog closes after the callback.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.PhoneUtils;

/**
 * 消息输入弹窗
 *
 */
public class MsgInputDialog extends BaseNothingDialog implements View.OnClickListener {

    public static final int MODE_TEXT = 1;
    public static final int MODE_EMAIL = 2;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private EditText mEtInput;
    private String mDefaultValue;
    private String mHint;
    private int mMaxLength;
    private MsgCallBack mCallBack;
    /**
     * Expected to be MODE_TEXT or MODE_EMAIL. Any other value makes confirm do nothing, and the
     * dialog stays open.
     */
    int mInputMode;

    public MsgInputDialog(Context context, String defaultValue, String hint, int maxLength, int inputMode, MsgCallBack callBack) {
        super(context);
        setCancelable(true);
        this.mDefaultValue = defaultValue;
        this.mHint = hint;
        this.mMaxLength = maxLength;
        this.mInputMode = inputMode;
        this.mCallBack = callBack;
    }


    @Override
    public void initView2() {

        mTvCancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_no");
        mTvConfirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_yes");
        mEtInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_et_msg_input");
        if (!TextUtils.isEmpty(mHint)) mEtInput.setHint(mHint);
        if (!TextUtils.isEmpty(mDefaultValue)) {
            mEtInput.setText(mDefaultValue);
            // Puts the cursor after the prefilled text.
            mEtInput.setSelection(mDefaultValue.length());
        }

        //限制输入字数
        InputFilter[] filter = {new InputFilter.LengthFilter(mMaxLength)};
        // Installed after the default text is set, so it bounds later typing rather than the
        // prefilled value.
        mEtInput.setFilters(filter);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_msg_input");
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the clicked view is told apart by comparing ids.
        int viewId = v.getId();
        //取消按钮，仅仅关闭弹窗
        if (mTvCancel.getId() == viewId) {
            DialogManager.getInstance().dismissMsgInputDialog();
            //确认按钮，执行回调
        } else if (mTvConfirm.getId() == viewId) {
            String message = mEtInput.getText().toString();
            if (TextUtils.isEmpty(message)) {
                ToastUtils.show("(MIXSDK)输入内容不能为空！");
            } else {
                //根据输入模式去判断格式是否符合
                if (mInputMode == MODE_TEXT) {
                    mCallBack.msgResult(message);
                    DialogManager.getInstance().dismissMsgInputDialog();
                } else if (mInputMode == MODE_EMAIL) {
                    //为空时回调空字符串
                    if (TextUtils.isEmpty(message)) {
                        mCallBack.msgResult("");
                        return;
                    }
                    //格式合法才执行回调
                    if (PhoneUtils.isEmail(message)) {
                        mCallBack.msgResult(message);
                        DialogManager.getInstance().dismissMsgInputDialog();
                    } else {
                        // An address that fails the check keeps the dialog open so the user can
                        // correct it.
                        ToastUtils.show("(MIXSDK)请输入正确的邮箱！");
                    }
                }
            }
        }
    }

    public interface MsgCallBack {
        void msgResult(String message);
    }

}
