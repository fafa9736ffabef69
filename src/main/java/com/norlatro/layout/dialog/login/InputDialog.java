/*
 * Handles the final step of a password reset: the account name and verification code come from the
 * constructor, and the user enters only the new password. Submit validates the trimmed input,
 * shows a progress dialog and starts a PasswordResetManager request, and the callback built in
 * initCallBack closes the progress dialog and, on success, stores the new credentials. initView2
 * must run before any click, since it assigns the widgets and builds the callback that submit
 * passes on. Detaching the window cancels any request still in flight.
 */
package com.norlatro.layout.dialog.login;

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
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.PasswordResetManager;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;

public class InputDialog extends BaseNothingDialog implements View.OnClickListener {

    private ImageView backButton;
    private EditText passwordInput;
    private TextView confirmButton;
    /**
     * Holds at most one request; each submit replaces it and detaching clears it.
     */
    private PasswordResetManager submitTask;
    private ActionCallBack callback;
    /**
     * Set only when the reset succeeds, from the password field as it reads at callback time.
     */
    private String newPassword;

    private String userName;
    private String code;

    public InputDialog(Context context, String userName, String code) {
        super(context);
        setCancelable(true);
        this.userName = userName;
        this.code = code;
    }

    private void submit() {
        DeviceInfo.hideKeyboard(mContext, passwordInput);
        String input = passwordInput.getText().toString().trim();
        // The validator returns an error message, and an empty result means the password passed,
        // so only a non-empty message stops the submit.
        String check = PhoneUtils.checkPassword(input);

        if (!TextUtils.isEmpty(check)) {
            ToastUtils.show(check);
            return;
        }
        // The progress dialog is shown before the request and dismissed in the callback for every
        // status.
        DialogManager.getInstance().showProgressDialog(mContext, "正在提交...");
        if (submitTask != null) {
            // An earlier task is cancelled before being replaced, so repeated taps do not leave
            // several requests running.
            submitTask.cancelTask();
        }
        submitTask = new PasswordResetManager(mContext);
        // The callback is the one made in initCallBack during initView2, so submit depends on that
        // setup having run.
        submitTask.resetPassword(userName, input, code, callback);
    }

    private void initCallBack() {
        callback = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object object) {
                DialogManager.getInstance().dismissProgressDialog();
                // Only status 1 counts as success; any other status just closes the progress
                // dialog and leaves the form open for another try.
                if (status == 1) {
                    newPassword = passwordInput.getText().toString().trim();
                    DialogManager.getInstance().dismissInputDialog();
                    // Credentials are saved under the constructor's userName together with the new
                    // password.
                    SessionManager.saveAccountCredentials(mContext, userName, newPassword);
                }
            }
        };
    }

    private void initListener() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling drops the reset and falls back to the saved-account login, same as
                // the back button.
                DialogManager.getInstance().dismissInputDialog();
                SessionManager.loginWithSavedAccount(mContext);
            }
        });
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initView() {
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_iv_back");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_et_passwd");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_tv_confirm");
        PhoneUtils.applyInputFilter(passwordInput);
    }

    @Override
    public void initView2() {
        initView();
        initListener();
        // The callback is built last but before any click, because submit passes it straight to
        // the reset request.
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_three");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            DialogManager.getInstance().dismissInputDialog();
            SessionManager.loginWithSavedAccount(mContext);
        } else if (view.getId() == confirmButton.getId()) {
            submit();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (submitTask != null) {
            // The task is nulled after cancelling so a later submit or detach does not act on the
            // old one.
            submitTask.cancelTask();
            submitTask = null;
        }
    }
}
