/*
 * Collects a phone number and an SMS code, then looks up the accounts tied to that number and
 * hands off to the next dialog. The get-code button validates the number, starts the button
 * countdown and sends a code request; a failed send stops the countdown. Confirm validates both
 * fields, shows a progress dialog and requests the account list. Its callback then picks between a
 * single-account dialog and an account-choice dialog. Going back, by button or by cancelling,
 * closes this dialog and resumes login with the saved account.
 */
package com.norlatro.layout.dialog.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.AccountListRequest;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.TimeTextView;

import java.util.ArrayList;

public class BankDialog extends BaseNothingDialog implements View.OnClickListener {

    /**
     * Result 1 means the code was sent; any other result stops the countdown button so the user
     * can ask again.
     */
    private ActionCallBack smsCallBack;
    /**
     * Receives the account-list result; data is read as an ArrayList of account name strings.
     */
    private ActionCallBack loginCallBack;

    private TimeTextView getCodeButton;
    private EditText accountInput;
    private EditText codeInput;
    private TextView confirmButton;
    private VerifyCodeSender smsRequest;
    private ImageView backButton;
    private AccountListRequest verifyRequest;

    public BankDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    private void initCallBack() {
        smsCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode != 1) {
                    getCodeButton.stopRun();
                }
            }
        };
        loginCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The progress dialog opened in next is dismissed on every result, whether it
                // succeeded or not.
                DialogManager.getInstance().dismissProgressDialog();
                if (resultCode == 1) {
                    ArrayList<String> userNameList = (ArrayList<String>) data;
                    // A success with a null or empty list only closes the progress dialog and
                    // leaves this dialog open.
                    if (userNameList != null && userNameList.size() > 0) {
                        DialogManager.getInstance().dismissBasicDialog();
                        if (userNameList.size() == 1) {
                            // The code is read from the field when the result arrives, and it is
                            // passed on together with the single account.
                            DialogManager.getInstance().showInputDialog(mContext, userNameList.get(0), codeInput.getText().toString());
                        } else {
                            // Several accounts become UserName entries marked 0, and then the
                            // first is marked 1 so one is preselected. For names a, b and c, the
                            // list holds a with 1 and b and c with 0.
                            ArrayList<UserName> list = new ArrayList<UserName>();
                            for (String account : userNameList) {
                                list.add(new UserName(account, "0"));
                            }
                            list.get(0).setIsSelect("1");
                            DialogManager.getInstance().showUserNameDialog(mContext, list, codeInput.getText().toString());
                        }
                    }
                }
            }
        };
    }

    private void initListener() {
        // Cancelling works like the back button: it closes the dialog and resumes login with the
        // saved account.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissBasicDialog();
                SessionManager.loginWithSavedAccount(mContext);
            }
        });
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initView() {
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_iv_back");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_et_account");
        codeInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_et_code");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_tv_get_code");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_tv_confirm");
        PhoneUtils.applyInputFilter(accountInput);
        PhoneUtils.applyInputFilter(codeInput);
    }

    private void sendSmsCode(String phone) {
        // Keyboard hiding uses the dialog's own Activity if it has one, otherwise the SDK login
        // Activity. Any exception is swallowed so that validation still runs.
        try {
            if (this.mContext instanceof Activity) {
                DeviceInfo.hideKeyboard(this.mContext, ((Activity) this.mContext).getWindow().getDecorView());
            } else if (MixSDK.getLoginActivity() != null) {
                DeviceInfo.hideKeyboard(this.mContext, MixSDK.getLoginActivity().getWindow().getDecorView());
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        // The countdown starts before the request, and smsCallBack stops it again if sending
        // fails.
        getCodeButton.starRun();
        // Any earlier send is cancelled, so the field only holds the latest request.
        if (this.smsRequest != null) {
            this.smsRequest.cancelTask();
        }
        this.smsRequest = new VerifyCodeSender(mContext);
        this.smsRequest.sendVerifyCode(phone, false, smsCallBack);
    }

    private void next() {
        try {
            if (this.mContext instanceof Activity) {
                DeviceInfo.hideKeyboard(this.mContext, ((Activity) this.mContext).getWindow().getDecorView());
            } else if (MixSDK.getLoginActivity() != null) {
                DeviceInfo.hideKeyboard(this.mContext, MixSDK.getLoginActivity().getWindow().getDecorView());
            }
        } catch (Exception e) {
        }

        // Both fields are checked before any request. An empty or malformed phone stops with a
        // toast, and a non-empty message from checkVerifyCode stops with that message.
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        // Returns an error message when the code is invalid
        String errorMsg = PhoneUtils.checkVerifyCode(code);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg);
            return;
        }
        DialogManager.getInstance().showProgressDialog(mContext, "加载中...");
        // A pending lookup is cancelled before a new one starts, so only the newest is kept in the
        // field.
        if (this.verifyRequest != null) {
            this.verifyRequest.cancelTask();
        }
        this.verifyRequest = new AccountListRequest(mContext);
        this.verifyRequest.loadAccountList(account, code, loginCallBack);
    }

    @Override
    public void initView2() {
        initView();
        initListener();
        // Callbacks are created last; they are only passed on when a click starts a request.
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_one");
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view ids with the three bound views.
        if (v.getId() == backButton.getId()) {
            DialogManager.getInstance().dismissBasicDialog();
            SessionManager.loginWithSavedAccount(mContext);
        } else if (v.getId() == getCodeButton.getId()) {
            String value = accountInput.getText().toString();
            sendSmsCode(value);
        } else if (v.getId() == confirmButton.getId()) {
            next();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.smsRequest != null) {
            this.smsRequest.cancelTask();
        }
        if (this.verifyRequest != null) {
            this.verifyRequest.cancelTask();
        }
    }

}
