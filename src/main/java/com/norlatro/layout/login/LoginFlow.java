/*
 * Runs registration and the steps after login for a login dialog (the host). submitRegistration
 * checks the input and may ask for confirmation before registerAccount sends the request. That
 * method saves the new account, shows the result and moves on through afterRegisterDialog,
 * loadAndContinue and checkRealName. handleRealNameVerified then picks completeLogin, the user
 * info dialog, phone verification or account verification, based on verification state, forced
 * phone binding and SessionManager.isAuthTimingLater. Every branch ends in a success callback with
 * finishLogin, a cancel callback, or MixSDK.logoutAccount. The host and the single in-flight
 * register and SMS requests are shared, and each new request cancels the one before it.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.task.AccountManager;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.task.RealNameVerifier;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.AccountDeleteHelper;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialog.login.SelectDialog;
import com.norlatro.layout.dialog.login.HintDialog;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录/注册流水线
 */
public class LoginFlow {

    /**
     * context
     */
    private BaseNothingDialog host;

    /**
     * 注册请求
     */
    private AccountManager registerRequest;

    /**
     * 验证码请求
     */
    private VerifyCodeSender smsRequest;

    /**
     * The host supplies the context for every dialog, setting and task, and the content view used
     * for hiding the keyboard and for delayed posting.
     */
    public LoginFlow(BaseNothingDialog baseDialog) {
        super();
        host = baseDialog;
    }

    /**
     * 登录回调
     */
    private void handleLoginAccount(final Context context, final UserInfo userInfo, final UserInfo userInfoJH, final boolean needToShowRealNameAuthDialog) {

        // Closing the progress, hint and select dialogs first leaves only the new dialog on
        // screen; each dialog step below starts with the same three calls.
        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();

        // Result code 1 means the dialog finished. When the flag is true, completeLogin(false) has
        // already reported success, so 1 only runs finishLogin and any other code logs the account
        // out. When the flag is false, 1 runs the full completeLogin and anything else reports a
        // cancel.
        DialogManager.getInstance().showUserInfoDialog(context, userInfo, false, new ActionCallBack() {

            @Override
            public void onActionResult(int resultCode, Object data) {
                if (needToShowRealNameAuthDialog) {
                    if (1 == resultCode) {

                        finishLogin();
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == resultCode) {
                        completeLogin(userInfo, userInfoJH, true);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * 实名认证处理
     */
    private void handleRealNameVerified(RealNameVerifiedInfo realNameVerifiedInfo, final Context context, final UserInfo userInfo, final UserInfo userInfoJH) {
        // Only "1" or "2" count as verified. Any other value, including null, falls into the
        // unverified branch, because equals is called on the literal.
        if ("1".equals(realNameVerifiedInfo.getIsIdVerified()) || "2".equals(realNameVerifiedInfo.getIsIdVerified())) {//已认证
            // A verified account under forced binding at login with no bound phone gets the user
            // info dialog. If isAuthTimingLater is set, success is reported first through
            // completeLogin(false), which skips finishLogin, and the dialog then either finishes
            // or logs out.
            if (SessionManager.getNowTimeInfo().isForceBindPhoneByLogin()) {
                if (TextUtils.isEmpty(userInfo.getBindingPhone())) {//没有绑定手机号处理
                    if (SessionManager.isAuthTimingLater()) {         //登录之后验证
                        completeLogin(userInfo, userInfoJH, false);
                        handleLoginAccount(context, userInfo, userInfoJH, true);

                    } else {
                        handleLoginAccount(context, userInfo, userInfoJH, false);
                    }
                } else {
                    completeLogin(userInfo, userInfoJH, true);
                }

            } else {
                completeLogin(userInfo, userInfoJH, true);
            }
        } else {                                                                //未实名认证
            // Unverified accounts use the register-time binding flag, which registerAccount sets.
            // Example: forced binding, empty phone and timing later run completeLogin(false) and
            // then verifyPhoneLogin(true). Choosing code 12 there moves on to
            // verifyAccountCode(true).
            if (SessionManager.getNowTimeInfo().isForceBindPhoneByRegister()) {
                if (TextUtils.isEmpty(userInfo.getBindingPhone())) {            //没有绑定手机号处理
                    if (SessionManager.isAuthTimingLater()) {                   //登录之后验证
                        completeLogin(userInfo, userInfoJH, false);
                        verifyPhoneLogin(context, userInfo, userInfoJH, true);

                    } else {
                        verifyPhoneLogin(context, userInfo, userInfoJH, false);
                    }
                } else {
                    if (SessionManager.isAuthTimingLater()) {                  //登录之后验证
                        completeLogin(userInfo, userInfoJH, false);
                        verifyAccountCode(context, userInfo, userInfoJH, true);

                    } else {
                        verifyAccountCode(context, userInfo, userInfoJH, false);
                    }
                }
            } else {
                // Without forced binding, an unverified account always goes to account
                // verification, with the same before or after choice that isAuthTimingLater makes
                // above.
                if (SessionManager.isAuthTimingLater()) {                       //登录之后验证
                    completeLogin(userInfo, userInfoJH, false);
                    verifyAccountCode(context, userInfo, userInfoJH, true);

                } else {
                    verifyAccountCode(context, userInfo, userInfoJH, false);
                }
            }
        }
    }

    /**
     * 登录成功处理
     */
    private void completeLogin(UserInfo userInfo, UserInfo userInfoJH, boolean needToShowRealNameAuthDialog) {

        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();

        // Clears web data through WebSettingsUtils when this account differs from the last saved
        // login name. The comparison must run before the save below, and getAccount must be
        // non-null.
        if (!userInfo.getAccount().equals(ChannelSettings.getInstance(host.getBaseContext()).loadKey(ChannelSettings.LAST_LOGIN_NAME_KEY))) {
            WebSettingsUtils.clearWebData(host.getBaseContext(), null);
        }

        // Records this account as the last login and turns auto login on, so the next launch can
        // log in with it.
        ChannelSettings.getInstance(host.getBaseContext()).saveKey(ChannelSettings.LAST_LOGIN_NAME_KEY, userInfo.getAccount());
        ChannelSettings.getInstance(host.getBaseContext()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, true);

        // The session keeps a new UserInfo built from this one rather than the caller's object;
        // the second user is cached only when present.
        SessionManager.setCurrentUser(new UserInfo(userInfo, false));

        if (userInfoJH != null) {
            SessionManager.setCachedUser(userInfoJH);
        }

        // A false flag leaves finishLogin to the dialog callback that follows, so the logo,
        // notices and timers start only after that dialog succeeds.
        if (needToShowRealNameAuthDialog) {
            finishLogin();
        }

        //登录成功回调
        if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
            UserInfo resultUserInfo = buildLoginResult(userInfo, userInfoJH);
            CallbackRegistry.getInstance().getLoginCallBack().onLoginSuccess(resultUserInfo);
        }
    }

    /**
     * Copies only user name and token, plus the H5 speed config when present.
     * GlobalConfig2.juheEnabled decides whether the second user or the first is the source.
     */
    private UserInfo buildLoginResult(UserInfo userInfo, UserInfo userInfoJH) {
        UserInfo mUserInfo = new UserInfo();
        if (GlobalConfig2.juheEnabled) {
            mUserInfo.setUserName(userInfoJH.getUserName());
            mUserInfo.setToken(userInfoJH.getToken());

            if (userInfoJH.getH5SpeedConfig() != null)
                mUserInfo.setH5SpeedConfig(userInfoJH.getH5SpeedConfig());

        } else {
            mUserInfo.setUserName(userInfo.getUserName());
            mUserInfo.setToken(userInfo.getToken());
        }
        return mUserInfo;
    }

    /**
     * 手机号实名认证
     */
    private void verifyPhoneLogin(final Context context, final UserInfo userInfo, final UserInfo userInfoJH, final boolean needToShowRealNameAuthDialog) {

        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();

        // Action sheet type 2. Code 1 finishes, code 12 switches to account verification with the
        // same flag, and any other code logs out or cancels depending on the flag.
        DialogManager.getInstance().showActionSheetDialog(context, 2, userInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (needToShowRealNameAuthDialog) {
                    if (resultCode == 1) {
                        finishLogin();
                    } else if (resultCode == 12) {
                        verifyAccountCode(context, userInfo, userInfoJH, true);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == resultCode) {
                        completeLogin(userInfo, userInfoJH, true);
                    } else if (resultCode == 12) {
                        verifyAccountCode(context, userInfo, userInfoJH, false);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    private void registerAccount(final String account, final String password, String inviteCode) {
        // The progress dialog cannot be cancelled, so the user cannot leave while the request
        // runs; it is closed on failure or after the prompt task.
        DialogManager.getInstance().showProgressDialog(host.getBaseContext(), "注册中...").setCancelable(false);

        // Cancelling any earlier request first means only the newest registration drives the flow.
        if (registerRequest != null) {
            registerRequest.cancelRegister();
            registerRequest = null;
        }
        registerRequest = new AccountManager(host.getBaseContext());
        registerRequest.login(account, password, inviteCode, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    // A successful result must be a HashMap keyed "KEY_CHANNEL" for the channel
                    // user and "KEY_JUHE" for the second user. Any other payload reports a cancel.
                    if (data instanceof HashMap) {

                        HashMap<String, UserInfo> stateParams = (HashMap<String, UserInfo>) data;
                        final UserInfo userInfo = stateParams.get("KEY_CHANNEL");
                        final UserInfo userInfoJH = stateParams.get("KEY_JUHE");
                        if (userInfo != null) {
                            // A forceBindPhone of "1" sets the register-time binding flag that
                            // handleRealNameVerified reads later in this flow.
                            SessionManager.getNowTimeInfo().setForceBindPhoneByRegister("1".equals(userInfo.getForceBindPhone()));
                        }

                        AccountDeleteHelper accountDeleteHelp = new AccountDeleteHelper(host.getBaseContext());
                        if (userInfo == null) {
                            notifyLoginCancel();
                            return;
                        }
                        // The saved copy gets the typed account and password, the current time in
                        // milliseconds as text, and login type 1. It is then added to the stored
                        // account list and written out.
                        final UserInfo newUserInfo = new UserInfo(userInfo, false);
                        newUserInfo.setAccount(account);
                        newUserInfo.setPassword(password);
                        newUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        newUserInfo.setLoginType(1);

                        accountDeleteHelp.addAccount(newUserInfo);
                        accountDeleteHelp.saveAccounts();

                        // The second user is converted through UserInfo.getUserInfoByJH before
                        // being passed along.
                        final UserInfo newUserInfoJH = UserInfo.getUserInfoByJH(userInfoJH);

                        // Whatever the prompt task's result code, a HintDialog host shows the
                        // account and password dialog first, and its dismissal continues the flow.
                        // Other hosts close the select dialog and continue at once.
                        ActionManager.getInstance().startPromptTask(host.getBaseContext(), newUserInfo.getUserName(), newUserInfo.getAccessToken(), new ActionCallBack() {

                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                if (host instanceof HintDialog) {
                                    DialogManager.getInstance().dismissProgressDialog();
                                    DialogManager.getInstance().dismissHintDialog();
                                    showRegisterResult(newUserInfo, newUserInfoJH);
                                } else {
                                    DialogManager.getInstance().dismissSelectDialog();
                                    afterRegisterDialog(newUserInfo, newUserInfoJH);
                                }
                            }
                        });
                    } else {
                        notifyLoginCancel();
                    }
                } else {
                    // A failed registration only closes the progress dialog; no cancel callback is
                    // sent.
                    DialogManager.getInstance().dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 账号验证
     */
    private void verifyAccountCode(final Context context, final UserInfo userInfo, final UserInfo userInfoJH, final boolean needToShowRealNameAuthDialog) {

        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();
        // Shows the verify dialog for this user name with the arguments true and 5. Code 1
        // finishes, and any other code logs out or cancels depending on the flag.
        DialogManager.getInstance().showVerifyDialog(context, true, 5, userInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (needToShowRealNameAuthDialog) {
                    if (resultCode == 1) {
                        finishLogin();
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == resultCode) {
                        completeLogin(userInfo, userInfoJH, true);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * 显示注册结果
     */
    private void showRegisterResult(final UserInfo userInfo, final UserInfo userInfoJH) {
        // afterRegisterDialog runs only when this dialog is dismissed, so the next step waits for
        // the user to close it.
        DialogManager.getInstance().showPromptInfoDialog(host.getBaseContext(), userInfo.getAccount(), userInfo.getPassword()).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                afterRegisterDialog(userInfo, userInfoJH);
            }
        });
    }

    /**
     * 注册窗结束处理
     */
    private void afterRegisterDialog(final UserInfo userInfo, final UserInfo userInfoJH) {
        ServiceCenterBean serviceCenterBean = ServiceCenterNavigator.getInstance().getServiceCenterBean();
        // Both customer service flags must equal 1 for the "reg" two-line dialog to appear first.
        // Otherwise the flow continues straight away.
        if (serviceCenterBean != null && serviceCenterBean.getKefuMarketShow() == 1 && serviceCenterBean.getKefuMarketRegJumpShow() == 1) {
            DialogManager.getInstance().showTwoLineDialog(host.getBaseContext(), "reg", userInfo.getUserName(), "0", "0")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // If the login activity is missing, finishing or destroyed, a cancel
                            // is reported instead of opening more dialogs.
                            if (MixSDK.getLoginActivity() == null || MixSDK.getLoginActivity().isFinishing() || MixSDK.getLoginActivity().isDestroyed()) {
                                notifyLoginCancel();
                            } else {
                                loadAndContinue(userInfo, userInfoJH);
                            }
                        }
                    });
        } else {
            if (MixSDK.getLoginActivity() == null || MixSDK.getLoginActivity().isFinishing() || MixSDK.getLoginActivity().isDestroyed()) {
                notifyLoginCancel();
            } else {
                loadAndContinue(userInfo, userInfoJH);
            }
        }
    }

    /**
     * 通知登录取消
     */
    private void notifyLoginCancel() {
        // Closes any open login dialogs before telling the registered callback, if there is one,
        // that login was cancelled.
        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();

        //通知登录取消
        if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
            CallbackRegistry.getInstance().getLoginCallBack().onLoginCancel();
        }
    }

    /**
     * 登录完成后的处理
     */
    private void finishLogin() {
        // On API 23 and above, with a target of 23 or more, the floating logo appears only if
        // overlay permission is granted; exceptions are only printed. Older setups show it without
        // the check.
        if (Build.VERSION.SDK_INT >= 23 && host.getBaseContext().getApplicationInfo().targetSdkVersion >= 23) {
            try {
                if (Settings.canDrawOverlays(host.getBaseContext())) {
                    FloatWindowManager.getInstance().showLogo(host.getBaseContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FloatWindowManager.getInstance().showLogo(host.getBaseContext());
        }

        // Session notices are shown only when the list is non-null and non-empty.
        ArrayList<NoticeInfo> list = SessionManager.getNotices();
        if (list != null && list.size() > 0) {
            DialogManager.getInstance().showNoticeDialog(host.getBaseContext(), list);
        }

        // Starts the pay task with no callback. The verified state timer starts only when
        // SessionManager.isCertified is true.
        ActionManager.getInstance().startPayTask(host.getBaseContext(), null);
        // 悬浮球菜单的模块配置，打开菜单时读取
        ActionManager.getInstance().startAuthTask(host.getBaseContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
            }
        });
        if (SessionManager.isCertified()) {
            //实名开始计时
            SystemTimerReceiver.initVerifiedState(host.getBaseContext());
        }
    }

    /**
     * 进入游戏准备
     */
    private void loadAndContinue(final UserInfo userInfo, final UserInfo userInfoJH) {
        // Result 1 from the exit task cancels the select dialog and ends this flow. Any other code
        // goes on to the real-name check.
        DialogManager.getInstance().showProgressDialog(host.getBaseContext(), "加载中...");
        ActionManager.getInstance().startExitTask(host.getBaseContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    DialogManager.getInstance().dismissSelectDialog();
                } else {
                    checkRealName(userInfo, userInfoJH);
                }
            }
        });
    }

    /**
     * 账号登录成功后：公告、实名检测、登录回调、悬浮球
     */
    public void continueLogin(UserInfo userInfo, UserInfo userInfoJH) {
        loadAndContinue(userInfo, userInfoJH);
    }

    /**
     * 检测实名认证
     */
    private void checkRealName(final UserInfo userInfo, final UserInfo userInfoJH) {

        // Without the certified setting, the check is skipped and the login completes straight
        // away with finishLogin.
        if (SessionManager.isCertified()) {//开启了强制验证

            DialogManager.getInstance().showProgressDialog(host.getBaseContext(), "加载中...");
            RealNameVerifier realNameVerifier = new RealNameVerifier(host.getBaseContext());
            realNameVerifier.verifyRealName(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager.getInstance().dismissProgressDialog();
                    // Only a RealNameVerifiedInfo payload continues, whatever the result code;
                    // anything else reports a cancel.
                    if (data instanceof RealNameVerifiedInfo && data != null) {
                        handleRealNameVerified((RealNameVerifiedInfo) data, host.getBaseContext(), userInfo, userInfoJH);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }, userInfo.getUserName());

        } else {
            completeLogin(userInfo, userInfoJH, true);
        }
    }

    /**
     * 绑定手机号
     */
    private void launchPhoneBinding(final Context context, String account) {

        DialogManager.getInstance().dismissProgressDialog();
        DialogManager.getInstance().dismissHintDialog();
        DialogManager.getInstance().dismissSelectDialog();

        // Saves this account with an empty second value through
        // SessionManager.saveAccountCredentials after closing the login dialogs.
        SessionManager.saveAccountCredentials(context, account, "");
    }

    /**
     * 点击注册
     */
    public void submitRegistration(final String account, final String password, final String code, boolean isSelectArgeen) {
        // Hides the keyboard using the host activity's decor view, else the login activity's, else
        // the host content view. Any exception is ignored, so hiding never stops registration.
        try {
            if (host.getBaseContext() instanceof Activity) {
                DeviceInfo.hideKeyboard(host.getBaseContext(), ((Activity) host.getBaseContext()).getWindow().getDecorView());
            } else if (MixSDK.getLoginActivity() != null) {
                DeviceInfo.hideKeyboard(host.getBaseContext(), MixSDK.getLoginActivity().getWindow().getDecorView());
            } else {
                DeviceInfo.hideKeyboard(host.getBaseContext(), host.mContentView);
            }
        } catch (Exception e) {

        }
        // The agreement check comes first, so nothing else is validated until it is accepted.
        if (!isSelectArgeen) {
            ToastUtils.show("(MixSDK)请先阅读并同意用户协议和隐私政策");
            return;
        }

        // A SelectDialog host registers by phone, so the account must be a valid phone number and
        // a code is required. Other hosts use PhoneUtils.checkAccount, where non-empty text means
        // an error to show.
        if (host instanceof SelectDialog) {
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show("(MixSDK)请输入手机号");
                return;
            } else if (!PhoneUtils.isPhoneNumber(account)) {
                ToastUtils.show("(MixSDK)请输入正确的手机号");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("(MixSDK)请输入验证码");
                return;
            }
        } else {
            //账号的判断
            String errMsg = PhoneUtils.checkAccount(account);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(errMsg);
                return;
            }
        }

        //密码的判断
        String errMsg = PhoneUtils.checkPassword(password);
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.show(errMsg);
            return;
        }

        // When verification status is "1", the dialog must return 1 before registration runs, 100
        // ms later on the content view. Any other code drops the attempt.
        if ("1".equals(SessionManager.getNowTimeInfo().getVerificationStatus())) {

            DialogManager.getInstance().showPayDialog(host.getBaseContext(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    if (1 == resultCode) {//开始注册
                        host.mContentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registerAccount(account, password, code);
                            }
                        }, 100);
                    }
                }
            }, true);

        } else {
            registerAccount(account, password, code);
        }
    }

    /**
     * Cancels a pending SMS send and clears the field; it does nothing when no send is pending.
     */
    public void cancelSmsRequest() {
        if (smsRequest != null) {
            smsRequest.cancelTask();
            smsRequest = null;
        }
    }

    /**
     * 点击发送验证码
     */
    public void sendSmsCode(String phone) {
        // Hides the keyboard the same way as submitRegistration, ignoring any failure.
        try {
            if (host.getBaseContext() instanceof Activity) {
                DeviceInfo.hideKeyboard(host.getBaseContext(), ((Activity) host.getBaseContext()).getWindow().getDecorView());
            } else if (MixSDK.getLoginActivity() != null) {
                DeviceInfo.hideKeyboard(host.getBaseContext(), MixSDK.getLoginActivity().getWindow().getDecorView());
            } else {
                DeviceInfo.hideKeyboard(host.getBaseContext(), host.mContentView);
            }
        } catch (Exception e) {

        }
        // Sending needs a non-empty phone number that passes PhoneUtils.isPhoneNumber; otherwise a
        // toast is shown and nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        // The countdown starts before the request is sent, and only on a SelectDialog host.
        if (host instanceof SelectDialog) {
            ((SelectDialog) host).startCountdown();
        }

        // Cancelling the earlier send means only one verification request is pending at a time.
        if (smsRequest != null) {
            smsRequest.cancelTask();
            smsRequest = null;
        }

        smsRequest = new VerifyCodeSender(host.getBaseContext());
        // Sends with the flag false. Any result other than 1 stops the countdown so the user can
        // request a new code.
        smsRequest.sendVerifyCode(phone, false, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode != 1 && host instanceof SelectDialog) {
                    ((SelectDialog) host).stopCountdown();
                }
            }
        });
    }
}
