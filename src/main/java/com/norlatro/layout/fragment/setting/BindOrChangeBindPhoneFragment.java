/*
 * Binds a phone number to the logged-in account, or swaps the bound one, depending on whether the
 * session user already has a non-empty bound phone. updateViewsByBindState shows the old-phone and
 * old-code fields for a change, or the password field for a first bind. The confirm button repeats
 * the same test on each click to choose changeBindPhone or bindNewPhone. Both flows check the
 * inputs, show a progress dialog and call BindPhoneTask; on result 1 they save the new number into
 * the session user, pass it to mCallback and go back. Codes are sent through VerifyCodeSender,
 * with a countdown on the tapped button.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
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
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.BindPhoneTask;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.TimeTextView;

/**
 * 根据是否已经绑定手机号码，显示是以换绑手机的方式还是以绑定手机的方式的UI
 */
public class BindOrChangeBindPhoneFragment extends BaseSimpleFragment {
    /**
     * Created on the first send and reused; onDestroy cancels its task and clears it.
     */
    private VerifyCodeSender mSmsApi;
    /**
     * Created on the first confirm and shared by both bind flows.
     */
    private BindPhoneTask mBindPhoneApi;

    private EditText mNewPhoneInput, mNewCodeInput, mOldCodeInput, mOldPasswordInput ;
    private TextView mOldPhoneText;
    private TimeTextView mSendOldCodeButton, mSendNewCodeButton;
    private TextView mConfirmButton;
    private LinearLayout mOldPhoneLayout, mOldCodeLayout, mOldPasswordLayout;
    private ImageView mOldCodeShadow, mOldPasswordShadow;
    /**
     * AccountSettingFragment sets this before pushing the fragment; it receives 1 and the new
     * phone number on success.
     */
    private ActionCallBack mCallback;

    /**
     * 校验手机号后发送验证码，发送失败则停止倒计时
     */
    private void sendVerificationCode(String phone, final boolean newPhone) {
        // Empty input is rejected before the format check, so only one of the two toasts shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        // The countdown starts before the request is sent, and only on the button that matches
        // newPhone.
        if (newPhone) {
            mSendNewCodeButton.starRun();
        } else {
            mSendOldCodeButton.starRun();
        }
        if (mSmsApi == null) {
            mSmsApi = new VerifyCodeSender(getContext());
        }
        mSmsApi.sendVerifyCode(phone, true, new ActionCallBack() {
            @Override
            public void onActionResult(int resultType, Object data) {
                // Any result other than 1 stops the matching button's countdown; on 1 it keeps
                // running.
                if (resultType != 1) {
                    if (newPhone) {
                        mSendNewCodeButton.stopRun();
                    } else {
                        mSendOldCodeButton.stopRun();
                    }
                }
            }
        });
    }

    /**
     * 更新页面上的小部件
     */
    private void updateViewsByBindState() {
        // Same condition as the confirm click and changeBindPhone; all three must stay in step, or
        // the visible fields won't match the flow that runs.
        if (SessionManager.getUserInfo() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
            mOldPhoneLayout.setVisibility(View.VISIBLE);
            mOldCodeLayout.setVisibility(View.VISIBLE);
            mOldCodeShadow.setVisibility(View.VISIBLE);
            mOldPasswordLayout.setVisibility(View.GONE);
            mOldPasswordShadow.setVisibility(View.GONE);
            mNewPhoneInput.setHint("请输入新手机号");
            setTitleText("换绑手机");
            // Only the masked form is shown; the raw number is used when sending the old code.
            mOldPhoneText.setText(PhoneUtils.maskPhone(SessionManager.getUserInfo().getBindingPhone()));
        } else {
            mOldPhoneLayout.setVisibility(View.GONE);
            mOldCodeLayout.setVisibility(View.GONE);
            mOldCodeShadow.setVisibility(View.GONE);
            mOldPasswordLayout.setVisibility(View.VISIBLE);
            mOldPasswordShadow.setVisibility(View.VISIBLE);
            mNewPhoneInput.setHint("请输入手机号");
            setTitleText("绑定手机");
        }
    }

    private void bindNewPhone() {
        // Checks run in the order password, phone, code. The first empty field shows its toast and
        // stops, so an empty password and phone together show only the password message.
        final String password = mOldPasswordInput.getText().toString();
        final String newPhone = mNewPhoneInput.getText().toString();
        String verificationCode = mNewCodeInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("(MixSDK)请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.show("(MixSDK)请输入验证码");
            return;
        }
        if (mBindPhoneApi == null) {
            mBindPhoneApi = new BindPhoneTask(getContext());
        }

        // Dismissed in the callback for every result, so a failed bind still closes it.
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        mBindPhoneApi.bindPhone(newPhone, verificationCode, password, new ActionCallBack() {
            @Override
            public void onActionResult(int resultType, Object data) {
                DialogManager.getInstance().dismissProgressDialog();
                if (resultType == 1) {
                    // The session user is updated in place and stored again, so screens reading
                    // SessionManager see the new number.
                    UserInfo mCurrentUser = SessionManager.getUserInfo();
                    if (mCurrentUser != null) {
                        mCurrentUser.setBindingPhone(newPhone);
                        SessionManager.setCurrentUser(mCurrentUser);
                    }
                    // The callback fires before navigating back, while this fragment is still
                    // attached.
                    mCallback.onActionResult(1, newPhone);
                    // getActivity can be null if the fragment was detached while the request ran.
                    if (getActivity() != null) {
                        ((Float$TransPluginActivity  ) getActivity()).goChildFragmentBack();
                    }
                }
            }
        });
    }

    /**
     * 换绑成功后保存新号码并回调
     */
    private void changeBindPhone() {
        final String oldVerificationCode = mOldCodeInput.getText().toString();
        String newVerificationCode = mNewCodeInput.getText().toString();
        final String newPhone = mNewPhoneInput.getText().toString();

        // Does nothing when the session has no bound phone; the confirm button sends that case to
        // bindNewPhone instead.
        if (SessionManager.getUserInfo() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
            final String oldPhone = SessionManager.getUserInfo().getBindingPhone();
            // Checks run in order: old code, new phone present, new phone format, new phone
            // differs from the old one, new code. Example: entering the currently bound number as
            // the new phone stops at the equality check and sends no request.
            if (TextUtils.isEmpty(oldVerificationCode)) {
                ToastUtils.show("(MixSDK)请输入当前绑定手机的验证码");
                return;
            }
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.show("(MixSDK)请输入手机号");
                return;
            }
            if (!PhoneUtils.isPhoneNumber(newPhone)) {
                ToastUtils.show("(MixSDK)请输入正确的手机号");
                return;
            }
            if (TextUtils.equals(newPhone, oldPhone)) {
                ToastUtils.show("(MixSDK)新旧手机号一致");
                return;
            }
            if (TextUtils.isEmpty(newVerificationCode)) {
                ToastUtils.show("(MixSDK)请输入新手机的验证码");
                return;
            }
            if (mBindPhoneApi == null) {
                mBindPhoneApi = new BindPhoneTask(getContext());
            }
            DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
            // Sends both phones with their codes in one request; this mode uses no password.
            mBindPhoneApi.bindPhoneAlternateWithCode(oldPhone, oldVerificationCode, newPhone, newVerificationCode, new ActionCallBack() {
                @Override
                public void onActionResult(int resultType, Object data) {
                    DialogManager.getInstance().dismissProgressDialog();
                    if (resultType == 1) {
                        UserInfo mCurrentUser = SessionManager.getUserInfo();
                        if (mCurrentUser != null) {
                            mCurrentUser.setBindingPhone(newPhone);
                            SessionManager.setCurrentUser(mCurrentUser);
                        }
                        mCallback.onActionResult(1, newPhone);
                        if (getActivity() != null) {
                            ((Float$TransPluginActivity ) getActivity()).goChildFragmentBack();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clearInputs() {
        // The null checks let this run before initView has assigned the inputs.
        super.clearInputs();
        if (mOldPasswordInput != null) {
            mOldPasswordInput.setText("");
        }
        if (mNewPhoneInput != null) {
            mNewPhoneInput.setText("");
        }
        if (mNewCodeInput != null) {
            mNewCodeInput.setText("");
        }
        if (mOldCodeInput != null) {
            mOldCodeInput.setText("");
        }
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity  ) getActivity()).goChildFragmentBack();
            }
        });

        mSendOldCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old code always goes to the session's bound number, not to any input field,
                // and passes the same empty and format checks.
                if (SessionManager.getUserInfo() != null) {
                    sendVerificationCode(SessionManager.getUserInfo().getBindingPhone(), false);
                }
            }
        });

        mSendNewCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the new phone field when the button is tapped.
                sendVerificationCode(mNewPhoneInput.getText().toString(), true);
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on each tap, so the flow follows the session state at that moment
                // rather than when the view was built.
                if (SessionManager.getUserInfo() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
                    changeBindPhone();
                } else {
                    bindNewPhone();
                }
            }
        });
    }

    private void initView() {
        // Every widget is found by resource name inside mContentView; updateViewsByBindState uses
        // all of them, so it runs last.
        mOldPhoneLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_phone_num_layout");
        mOldPhoneText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_phone");
        mOldCodeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code");
        mOldCodeLayout= (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code_layout");
        mSendOldCodeButton = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_old_verification_code");
        mOldCodeShadow= (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code_layout_shadow");
        mOldPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout");
        mOldPasswordInput= (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password");
        mOldPasswordShadow= (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout_shadow");
        mNewPhoneInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_phone");
        mNewCodeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_verification_code");
        mSendNewCodeButton = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_new_verification_code");
        mConfirmButton= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");

        updateViewsByBindState();
    }

    public void setCallback(ActionCallBack mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape screens use their own layout; every other screen type uses the default.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_bind_or_change_unbind_phone_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_bind_or_change_unbind_phone");
        }



        // The base view comes first, then the widget lookup, then listeners that use those
        // widgets.
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSmsApi != null) {
            // Cancels any pending send before the reference is dropped.
            mSmsApi.cancelTask();
            mSmsApi = null;
        }
        // Both countdowns are stopped, whichever one was running.
        mSendNewCodeButton.stopRun();
        mSendOldCodeButton.stopRun();
    }
}
