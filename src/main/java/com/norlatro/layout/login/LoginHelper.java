/*
 * Runs the three login modes: account and password, a saved access token, and a token handed over
 * by another app. Each mode wraps its server query in a LoginFlow and passes it to one shared
 * start method. Starting a new flow cancels the one still pending. On success, completeLogin saves
 * the account locally and hands the users to the login package's LoginFlow, which continues the
 * post-login steps. Saved-token and type-3 failures fall back to the saved-account login, and
 * detachView cancels any pending flow.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.login.EditDialog;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.AccountDeleteHelper;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.LoginFlow;
import com.norlatro.layout.util.PhoneUtils;
import com.raldanor.toast.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 登录：账号密码、保存的令牌（自动登录）、其他 App 授权的令牌。
 * 登录成功后保存账号，再按 LoginFlow 走公告、实名检测、登录回调与悬浮球；自动登录与其他 App 授权登录失败时打开登录框。
 */
public class LoginHelper {
    /**
     * Captures the generic type ResultWrapper<UserInfo> so the API client can deserialize the full
     * wrapped user.
     */
    private static final Type USER_TYPE = new TypeToken<ResultWrapper<UserInfo>>() {
    }.getType();

    private EditDialog view;
    private LoginFlow loginFlow;

    public void attachView(EditDialog view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        if (loginFlow != null) {
            loginFlow.cancelPending();
        }
    }

    /**
     * 账号密码登录
     */
    public void login(final Context context, final String account, final String password) {
        // The password is checked only when the account passes. The first error message is shown
        // as a toast and no request is made.
        String errMsg = PhoneUtils.checkAccount(account);
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = PhoneUtils.checkPassword(password);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.show(errMsg);
            return;
        }
        // Login type 1 marks account and password login. The type-3 path below uses the token from
        // another app, and the saved-token path passes the caller's type through.
        start(context, account, password, 1, false, new LoginFlow(context) {
            @Override
            public ResultWrapper<UserInfo> queryUserInfo() throws Exception {
                return ApiClient2.login(USER_TYPE, account, password);
            }
        });
    }

    /**
     * 用保存的令牌登录，令牌过期时按刷新令牌续期
     */
    public void login(final Activity activity, final String accessToken, String refreshToken,
                      final String userName, final String account, int loginType) {
        // The refresh token is stored in the session before the flow starts, so it is already set
        // while the token query runs.
        SessionManager.setRefreshToken(refreshToken);
        start(activity, account, null, loginType, true, new LoginFlow(activity) {
            @Override
            public ResultWrapper<UserInfo> queryUserInfo() throws Exception {
                return ApiClient2.loginByToken(USER_TYPE, accessToken, userName, account);
            }
        });
    }

    /**
     * 其他 App 授权后的登录
     */
    public void loginWithToken(final Context context, final String token, final String username) {
        start(context, username, null, 3, false, new LoginFlow(context) {
            @Override
            public ResultWrapper<UserInfo> queryUserInfo() throws Exception {
                return ApiClient2.loginByAuthToken(USER_TYPE, token, username);
            }
        });
    }

    private void start(final Context context, final String account, final String password, final int loginType,
                       final boolean autoLogin, LoginFlow flow) {
        // Cancelling the previous flow makes sure only the newest attempt reports back, even when
        // the user taps login again before a response.
        if (loginFlow != null) {
            loginFlow.cancelPending();
        }
        loginFlow = flow;
        DialogManager.getInstance().showProgressDialog(context, "登录中...");
        flow.login(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                DialogManager.getInstance().dismissProgressDialog();
                // Success needs code 1 and a HashMap holding the channel user and the aggregate
                // user under LoginFlow's keys. Anything else counts as failure.
                if (code == 1 && data instanceof HashMap) {
                    HashMap<String, UserInfo> users = (HashMap<String, UserInfo>) data;
                    completeLogin(context, users.get(LoginFlow.CHANNEL_KEY), users.get(LoginFlow.JUHE_KEY),
                            account, password, loginType);
                } else if (autoLogin || loginType == 3) {
                    SessionManager.loginWithSavedAccount(context);
                }
            }
        }, account, password);
    }

    private void completeLogin(Context context, UserInfo userInfo, UserInfo juheUser, String account,
                               String password, int loginType) {
        AccountDeleteHelper helper = new AccountDeleteHelper(context);
        // The stored record is looked up only when an account is given. A missing account leaves
        // saved as null.
        UserInfo saved = TextUtils.isEmpty(account) ? null : helper.findByAccount(account);
        if (TextUtils.isEmpty(userInfo.getAccount())) {
            userInfo.setAccount(account);
        }
        // The password is chosen in order: the given password, then the saved record's password,
        // then null. A token login for an account saved earlier therefore keeps its stored
        // password.
        userInfo.setPassword(password != null ? password : saved != null ? saved.getPassword() : null);
        // The login time is stored as the decimal string of epoch milliseconds, and saveUserInfo
        // runs before the helper is closed.
        userInfo.setLastLoginTime(System.currentTimeMillis() + "");
        userInfo.setLoginType(loginType);
        helper.saveUserInfo(userInfo);
        helper.close();
        // 登录框登录与保存账号的自动登录都按 LoginFlow 走：公告、实名检测、登录回调、悬浮球；
        // 自动登录没有登录框，以未显示的登录框作 LoginFlow 的宿主
        com.norlatro.layout.login.LoginFlow flow = new com.norlatro.layout.login.LoginFlow(
                view != null ? view : new EditDialog(context, account, password));
        DialogManager.getInstance().dismissEditDialog();
        // 客服中心数据（注册流程在 LoginFlow 中已加载）
        ActionManager.getInstance().startPromptTask(context, userInfo.getUserName(), userInfo.getAccessToken(), null);
        // Forced phone binding is turned on only when the server field is exactly "1".
        SessionManager.getNowTimeInfo().setForceBindPhoneByLogin("1".equals(userInfo.getForceBindPhone()));
        // continueLogin runs last, after the account is saved, the edit dialog is dismissed and
        // the prompt task has started.
        flow.continueLogin(userInfo, juheUser);
    }
}
