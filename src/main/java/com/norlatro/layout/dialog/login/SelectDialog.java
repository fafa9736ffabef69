/*
 * Drives a phone-number registration form with account, password, SMS code and an agreement
 * checkbox, and routes every button through one onClick that tells widgets apart by id.
 * Registration and SMS-code requests go to a LoginFlow built around this dialog, while the public
 * startCountdown and stopCountdown methods run the timer on the get-code button. Widgets are
 * looked up by resource name inside mContentView, so initView2 must run once the content view
 * exists, and listeners are attached only after the lookups. Backing out or cancelling returns to
 * logging in with the saved account, and the link below the form swaps this dialog for the plain
 * account registration dialog.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.TimeTextView;

public class SelectDialog extends BaseNothingDialog implements View.OnClickListener {
    /**
     * Created in the constructor with this dialog passed in, and used for submitting, sending the
     * SMS code and cancelling that request on detach.
     */
    private LoginFlow presenter;

    /**
     * Public widget fields stay null until initView assigns them, so nothing may touch them before
     * initView2 runs.
     */
    public ImageView backButton;
    public EditText accountInput, passwordInput, codeInput;
    public TextView confirmButton, normalRegisterButton, userAgreementText, privacyAgreementText;
    public CheckBox agreementCheckBox;
    public TimeTextView getCodeButton;

    public SelectDialog(Context context) {
        super(context);
        // Being cancelable lets a back press or outside touch fire the OnCancelListener registered
        // in initListener.
        setCancelable(true);
        presenter = new LoginFlow(this);
    }

    private void initListener() {
        // Cancelling has the same outcome as the back button: the dialog closes and login falls
        // back to the saved account.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissSelectDialog();
                SessionManager.loginWithSavedAccount(mContext);
            }
        });
        // All six clickable widgets share this dialog as their listener, and onClick dispatches by
        // comparing view ids.
        confirmButton.setOnClickListener(this);
        normalRegisterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyAgreementText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    private void initView() {
        // Each lookup resolves a widget by its resource name inside mContentView, so these names
        // must match the layout named in getContentView.
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_iv_back");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_et_account");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_et_passwd");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_tv_get_code");
        codeInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_et_code");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_tv_confirm");
        normalRegisterButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_tv_nomal");
        agreementCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_cbx_agreement");
        userAgreementText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_tv_agreement_text");
        privacyAgreementText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_tel_tv_privacy_text");
        // The same input filter is applied to all three text fields.
        PhoneUtils.applyInputFilter(accountInput);
        PhoneUtils.applyInputFilter(passwordInput);
        PhoneUtils.applyInputFilter(codeInput);
    }

    public void startCountdown() {
        // Delegates to the TimeTextView's own timer and is only usable after initView2 has
        // assigned getCodeButton.
        getCodeButton.starRun();
    }

    public void stopCountdown() {
        getCodeButton.stopRun();
    }

    @Override
    public void initView2() {
        // The order matters: initListener attaches to widgets that initView has just found, so
        // swapping them would attach to null fields.
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_tel");
    }

    @Override
    public void onClick(View view) {
        // Every branch first hides the soft keyboard, using the password field as the view it is
        // tied to.
        if (view.getId() == backButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            DialogManager.getInstance().dismissSelectDialog();
            SessionManager.loginWithSavedAccount(mContext);
        } else if (view.getId() == confirmButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // Passes the raw, untrimmed text of all three fields plus the checkbox state, and no
            // check is made here before handing off.
            presenter.submitRegistration(
                    accountInput.getText().toString(),
                    passwordInput.getText().toString(),
                    codeInput.getText().toString(),
                    agreementCheckBox.isChecked()
            );
        } else if (view.getId() == normalRegisterButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // The current dialog is dismissed before the other form is shown, so only one
            // registration form is on screen at a time.
            DialogManager.getInstance().dismissSelectDialog();
            DialogManager.getInstance().showHintDialog(mContext);
        } else if (view.getId() == getCodeButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // Only the account text is sent, so the SMS request depends on whatever is typed in
            // the account field at click time.
            presenter.sendSmsCode(accountInput.getText().toString());
        } else if (view.getId() == userAgreementText.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // The agreement address is read from SharedPrefsHelper under "USER_AGREEMENT" and
            // opened in the tip dialog, while the privacy one goes to the toast dialog.
            DialogManager.getInstance().showTipDialog(mContext,
                    SharedPrefsHelper.getInstance().getString("USER_AGREEMENT"));
        } else if (view.getId() == privacyAgreementText.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            DialogManager.getInstance().showToastDialog(mContext,
                    SharedPrefsHelper.getInstance().getString("PRIVACY_AGREEMENT"));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the SMS request after super means a pending request does not keep running
        // once the window is gone.
        presenter.cancelSmsRequest();
    }
}
