/*
 * Lets the signed-in user change their password in one of two modes, picked from the session's
 * bound phone. With no bound phone the old password is asked for and the SMS code row is hidden;
 * with a bound phone the code row replaces it. The send-code view starts a countdown before the
 * SMS request and stops it if the request fails. The confirm button checks the input in a fixed
 * order and sends old password, new password and code through ResultLoader. On success it turns
 * auto-login off and logs the account out a second later, and onDestroy cancels both requests and
 * the countdown.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.loader.ResultLoader;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.widget.TimeTextView;

public class UpdatePasswordFragment extends BaseSimpleFragment {

    private EditText oldPasswordEdit; // 旧密码
    private EditText newPasswordEdit; // 新密码
    private EditText confirmPasswordEdit; // 第二次输入新密码
    /**
     * Countdown view. It is started before each send request and stopped on a failed send or when
     * the fragment is destroyed.
     */
    private TimeTextView sendCodeView; //发送验证码
    /**
     * Created on the first tap and reused after that; cancelled and cleared in onDestroy.
     */
    private VerifyCodeSender smsCodeSender;
    private EditText verificationCodeEdit; //验证码
    private TextView confirmButton;
    /**
     * Created on the first confirm and reused for later attempts; cancelled and cleared in
     * onDestroy.
     */
    private ResultLoader passwordChanger; // 修改密码

    /**
     * The layout must be in mContentView before initView looks up views, and initListener needs
     * those views to exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_update_password_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_update_password");
        }
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    /**
     * Empties the three password fields each time data is loaded, after the base class runs; the
     * verification code field keeps what was typed. The null checks cover a call that comes before
     * the views are looked up.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (oldPasswordEdit != null) {
            oldPasswordEdit.setText("");
        }
        if (newPasswordEdit != null) {
            newPasswordEdit.setText("");
        }
        if (confirmPasswordEdit != null) {
            confirmPasswordEdit.setText("");
        }
    }

    /**
     * Thin wrappers over the TimeTextView countdown, used by the send-code flow and by onDestroy.
     */
    private void startCountdown() {
        sendCodeView.starRun();
    }

    private void stopCountdown() {
        sendCodeView.stopRun();
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in user the tap is ignored and no countdown starts.
                if (SessionManager.getUserInfo() == null) {
                    return;
                }
                if (smsCodeSender == null) {
                    smsCodeSender = new VerifyCodeSender(getContext());
                }
                // The countdown starts before the request returns; any result other than 1 stops
                // it again.
                startCountdown();
                // The code is sent to the bound phone of the current session.
                smsCodeSender.sendVerifyCode(SessionManager.getUserInfo().getBindingPhone(), true, new ActionCallBack() {
                    @Override
                    public void onActionResult(int result, Object content) {
                        if (result != 1) {
                            stopCountdown();
                        }
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPassword = oldPasswordEdit.getText().toString();
                String verificationCode = verificationCodeEdit.getText().toString();

                // The checks run in this order and stop at the first failure with a toast. An old
                // password is needed only when there is no user or no bound phone.
                if ((SessionManager.getUserInfo() == null || TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) && TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.show("(MixSDK)请输入原密码");
                    return;
                }
                String newPassword = newPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.show("(MixSDK)请输入6-20位新密码");
                    return;
                }
                // Length must be 6 to 20 inclusive; for example 5 or 21 characters are rejected,
                // while 6 or 20 pass.
                if (newPassword.length() > 20 || newPassword.length() < 6) {
                    ToastUtils.show("(MixSDK)新密码请输入6-20位数字、字母、字符或组合");
                    return;
                }
                // In old-password mode the new password must differ from the old one. In phone
                // mode the old field is hidden and this check is skipped.
                if ((SessionManager.getUserInfo() == null || TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) && oldPassword.equals(newPassword)) {
                    ToastUtils.show("(MixSDK)新密码不能与原密码一致");
                    return;
                }
                if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                    ToastUtils.show("(MixSDK)请输入确认新密码");
                    return;
                }
                // The confirmation must be non-empty and must equal the new password exactly.
                if (!confirmPasswordEdit.getText().toString().equals(newPassword)) {
                    ToastUtils.show("(MixSDK)两次密码不一致");
                    return;
                }
                // Phone mode needs a code. In old-password mode an empty code is allowed and
                // passed on as empty.
                if (SessionManager.getUserInfo() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone()) && TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.show("(MixSDK)请输入验证码");
                    return;
                }
                if (passwordChanger == null) {
                    passwordChanger = new ResultLoader(getContext());
                }
                DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
                // All three values are always sent, so the request carries an empty old password
                // in phone mode and possibly an empty code in old-password mode.
                passwordChanger.loadResult(oldPassword, newPassword, verificationCode, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object content) {
                        DialogManager.getInstance().dismissProgressDialog();
                        if (resultCode == 1) {
                            ToastUtils.show("(MixSDK)密码修改成功");
                            // After 1000 ms auto-login is turned off and the account is logged
                            // out; the setting is saved before logoutAccount runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChannelSettings.getInstance(getContext()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, false);
                                    MixSDK.logoutAccount();
                                }
                            }, 1000);
                        } else {
                            // A failure shows the payload's text when there is one, and a default
                            // message otherwise.
                            ToastUtils.show(content != null ? content.toString() : "(MixSDK)修改密码失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    private void initView() {

        oldPasswordEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password");
        newPasswordEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_password");
        confirmPasswordEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_password");
        verificationCodeEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_verification_code");
        LinearLayout oldPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout");
        LinearLayout newPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_password_layout");
        ImageView oldPasswordLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout_shadow");
        LinearLayout certificationLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification_layout");
        ImageView certificationShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification_layout_shadow");
        sendCodeView = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_verification_code");
        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");

        // The mode chosen here must match the checks in the confirm listener. With no user or no
        // bound phone, the old-password row shows, the code row is hidden, and the new-password
        // row is pulled up with a -13 dp top margin. With a bound phone, the old row is hidden,
        // the code row shows, and the margin is 15 dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newPasswordLayout.getLayoutParams();
        if (SessionManager.getUserInfo() == null || TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), -13.0F);
            oldPasswordLayout.setVisibility(View.VISIBLE);
            oldPasswordLayoutShadow.setVisibility(View.VISIBLE);
            certificationLayout.setVisibility(View.GONE);
            certificationShadow.setVisibility(View.GONE);
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 15.0F);
            oldPasswordLayout.setVisibility(View.GONE);
            oldPasswordLayoutShadow.setVisibility(View.GONE);
            certificationLayout.setVisibility(View.VISIBLE);
            certificationShadow.setVisibility(View.VISIBLE);
        }
        // The params are set back on the view so the changed margin takes effect.
        newPasswordLayout.setLayoutParams(layoutParams);

        setTitleText("修改密码");
    }

    /**
     * Cancels any pending SMS and password requests and drops them so they are built again if
     * needed, then stops the countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsCodeSender != null) {
            smsCodeSender.cancelTask();
            smsCodeSender = null;
        }

        if (passwordChanger != null) {
            passwordChanger.cancelRequest();
            passwordChanger = null;
        }

        stopCountdown();
    }
}
