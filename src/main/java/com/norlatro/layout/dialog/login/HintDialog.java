/*
 * Shows a plain account-and-password registration form, prefilled with a generated account name,
 * with an agreement checkbox and links to the two agreement texts. Confirm hands the fields to a
 * LoginFlow built around this dialog, with no verification code. Another button swaps this dialog
 * for the phone-number form, and backing out or cancelling falls back to logging in with the saved
 * account. As in the phone form, initView2 finds widgets by resource name before attaching
 * listeners, and one onClick dispatches by view id.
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
import com.norlatro.layout.util.DateParser;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;

import java.util.Date;

public class HintDialog extends BaseNothingDialog implements View.OnClickListener {

    /**
     * Built in the constructor with this dialog, so the registration flow can reach the public
     * widget fields.
     */
    private LoginFlow presenter;

    public ImageView backButton;
    public EditText accountInput, passwordInput;
    public TextView confirmButton, userAgreementText, privacyAgreementText, telRegisterButton;
    public CheckBox agreementCheckBox;

    public HintDialog(Context context) {
        super(context);
        // Cancelable so the OnCancelListener from initListener runs on back press or outside
        // touch.
        setCancelable(true);
        presenter = new LoginFlow(this);
    }

    private void initListener() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissHintDialog();
                // Cancelling ends the registration attempt and logs in with the saved account
                // instead.
                SessionManager.loginWithSavedAccount(mContext);
            }
        });

        // The four buttons and the agreement text share this listener; there is no get-code button
        // in this form.
        confirmButton.setOnClickListener(this);
        telRegisterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyAgreementText.setOnClickListener(this);
    }

    private void initView() {
        // Resource names here must match the layout returned by getContentView, since lookups
        // happen inside mContentView.
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_iv_back");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_et_account");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_et_passwd");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_tv_confirm");
        telRegisterButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_tv_tel");
        agreementCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_cbx_agreement");
        userAgreementText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_tv_agreement");
        privacyAgreementText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_nomal_tv_privacy");

        // Default account name: three generated characters followed by the time part of the current timestamp
        String day = DateParser.formatDate(new Date(), "yyyyMMddHHmmss");
        // The 14-character timestamp loses its first eight date digits, so at 14:05:09 the name is
        // three random characters followed by "140509", nine characters in all.
        String phone = "" + DateParser.randomChar() + DateParser.randomChar() + DateParser.randomChar() + day.substring(8, day.length());
        accountInput.setText(phone);
        // The filter is applied after setText, so the generated name is placed before the filter
        // is set on the field.
        PhoneUtils.applyInputFilter(accountInput);
        PhoneUtils.applyInputFilter(passwordInput);
    }

    @Override
    public void initView2() {
        // initView must come first because initListener uses the widgets it assigns.
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_nomal");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            DialogManager.getInstance().dismissHintDialog();
            SessionManager.loginWithSavedAccount(mContext);
        } else if (view.getId() == confirmButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // The code argument is null because this form has no code field, which is what
            // separates it from the phone registration call.
            presenter.submitRegistration(
                    accountInput.getText().toString(),
                    passwordInput.getText().toString(),
                    null,
                    agreementCheckBox.isChecked()
            );
        } else if (view.getId() == telRegisterButton.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // Dismissing first, then showing the phone form, keeps a single registration dialog on
            // screen.
            DialogManager.getInstance().dismissHintDialog();
            DialogManager.getInstance().showSelectDialog(mContext);
        } else if (view.getId() == userAgreementText.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            // Agreement addresses are read from SharedPrefsHelper at click time, so a changed
            // stored value takes effect without reopening the dialog.
            DialogManager.getInstance().showTipDialog(mContext,
                    SharedPrefsHelper.getInstance().getString("USER_AGREEMENT"));
        } else if (view.getId() == privacyAgreementText.getId()) {
            DeviceInfo.hideKeyboard(mContext, passwordInput);
            DialogManager.getInstance().showToastDialog(mContext,
                    SharedPrefsHelper.getInstance().getString("PRIVACY_AGREEMENT"));
        }
    }
}
