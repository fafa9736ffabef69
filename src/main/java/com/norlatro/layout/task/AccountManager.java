/*
 * Registers an account and, when GlobalConfig2.juheEnabled is set, follows up with a deep-login
 * request that uses the new account's name and token. Both results are returned together in one
 * map. login drives the flow: register runs a RequestTask whose success stores channelUserInfo,
 * then deepLogin runs a LoginTask whose success builds juheUserInfo. The task fields let a new
 * call cancel an unfinished one, and the two user-info fields are shared by the callbacks of the
 * current login. Callbacks receive 1 on success and 2 on failure.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.LoginTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.base.StandardLoginTask;
import com.norlatro.layout.base.V2LoginTask;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.AppUtils;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.messagecollect.CollectManager;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AccountManager extends BaseController {
    /**
     * Map keys for the two accounts in login's result; login writes the same literals directly, so
     * a change here has to be made there as well.
     */
    public static final String CHANNEL_KEY = "KEY_CHANNEL";
    public static final String JUHE_KEY = "KEY_JUHE";
    /**
     * Kept so cancelRegisterTask and cancelRegister can stop an unfinished registration.
     */
    private RequestTask registerTask;
    /**
     * Holds whichever LoginTask subclass deepLogin created last, so cancelLoginTask can reach it.
     */
    private LoginTask loginTask;
    /**
     * Written by login's registration callback and read later by the deep-login callback, so a
     * second login started meanwhile replaces it for both.
     */
    UserInfo channelUserInfo;
    /**
     * Rebuilt from each deep-login response; it only appears in the result map in juhe mode.
     */
    UserInfo juheUserInfo;

    public AccountManager(Context context) {
        super(context);
    }

    /**
     * Runs the deep-login request for an account that has already registered. On success the
     * callback receives the raw DeepLoginResponse; on failure it gets a toast, then 2 with null
     * data.
     */
    private void deepLogin(final String userName, final String token, final ActionCallBack callback) {
        // Stops an unfinished earlier deep login so only one LoginTask is live.
        this.cancelLoginTask();
        RequestCallBack requestCallBack = new RequestCallBack() {
            public DeepLoginResponse requestDeepLogin() throws RequestException {
                try {
                    Class responseClass = DeepLoginResponse.class;
                    // The app key is looked up for this app's own package name and sent along with
                    // the device IMEI.
                    String packageValue = AppUtils.getAppKey(AccountManager.this.mContext, AccountManager.this.mContext.getPackageName());
                    return (DeepLoginResponse) ApiClient2.deepLogin(responseClass, userName, token, DeviceInfo.getIMEI(AccountManager.this.mContext), packageValue);
                } catch (Exception e) {
                    // Every failure, network or parsing, becomes a RequestException with a fixed
                    // user-facing message; the original exception is not passed on.
                    throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
                }
            }

            public void onPreExecute() {
            }

            // Delegates to requestDeepLogin, whose RequestException propagates out of this method.
            public ResultWrapper doInBackground() throws RequestException {
                return this.requestDeepLogin();
            }

            public void onError(String message, ResultWrapper wrapper) {
                // A null or empty message falls back to the fixed network text, so a toast is
                // always shown.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)聚合登陆异常，请检查网络是否正常，稍后重试！");
                } else {
                    ToastUtils.show(message);
                }

                // login forwards this code unchanged to its own caller.
                callback.onActionResult(2, null);
            }

            public void onSuccess(String message, Object result) {
                DeepLoginResponse response = (DeepLoginResponse) result;
                callback.onActionResult(1, response);
            }
        };
        // MixSDK.isV2JHState() picks the task subclass; both are given the same request callback.
        if (MixSDK.isV2JHState()) {
            this.loginTask = new V2LoginTask(this.mContext, requestCallBack);
        } else {
            this.loginTask = new StandardLoginTask(this.mContext, requestCallBack);
        }

        // With isSecureEnabled the task goes to AsyncTask's shared thread pool and can run beside
        // other tasks; otherwise execute() uses the default executor, which runs tasks one after
        // another.
        if (DeviceInfo.isSecureEnabled()) {
            this.loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.loginTask.execute();
        }

    }

    /**
     * Registers an account, with a verification code when one is supplied. Success passes the
     * UserInfo to the callback and records a register event.
     */
    private void register(final String userName, final String password, final String code, final ActionCallBack callback) {
        this.cancelRegisterTask();
        this.registerTask = new RequestTask(this.mContext, new RequestCallBack() {
            public ResultWrapper<UserInfo> doInBackground() throws RequestException {
                try {
                    Type type = (new TypeToken<ResultWrapper<UserInfo>>() {
                    }).getType();
                    // A null or empty code selects the plain call: code "" calls register, while
                    // code "1234" calls registerWithCode.
                    return TextUtils.isEmpty(code) ? ApiClient2.register(type, userName, password) : ApiClient2.registerWithCode(type, userName, password, code);
                } catch (Exception e) {
                    throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
                }
            }

            public void onPreExecute() {
            }

            public void onError(String message, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)注册异常，请检查网络是否正常，稍后重试！");
                } else {
                    ToastUtils.show(message);
                }

                // The event is tagged juhe or channel by the same flag that decides whether login
                // goes on to deep login.
                if (GlobalConfig2.juheEnabled) {
                    CollectManager.getInstance().onEventRegister(GlobalConfig.REGISTER_EVENT_JUHE, false);
                } else {
                    CollectManager.getInstance().onEventRegister(GlobalConfig.REGISTER_EVENT_CHANNEL, false);
                }

                callback.onActionResult(2, null);
            }

            public void onSuccess(String message, Object result) {
                // The cast matches the ResultWrapper<UserInfo> type the request was parsed with.
                this.handleRegisterSuccess(message, (UserInfo) result);
            }

            public void handleRegisterSuccess(String message, UserInfo userInfo) {
                // The caller is notified first, so within login the deep-login task is already
                // started when the success event is recorded.
                callback.onActionResult(1, userInfo);
                if (GlobalConfig2.juheEnabled) {
                    CollectManager.getInstance().onEventRegister(GlobalConfig.REGISTER_EVENT_JUHE, true);
                } else {
                    CollectManager.getInstance().onEventRegister(GlobalConfig.REGISTER_EVENT_CHANNEL, true);
                }

            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.registerTask.execute();
        }

    }

    /**
     * Only a task that is not FINISHED is cancelled; PENDING and RUNNING tasks both go through
     * onCancel.
     */
    private void cancelRegisterTask() {
        if (this.registerTask != null && this.registerTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.registerTask.onCancel();
        }

    }

    private void cancelLoginTask() {
        if (this.loginTask != null && this.loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loginTask.onCancel();
        }

    }

    // Registers the channel account first; in juhe mode the channel account is then used for the deep login.
    public void login(final String userName, final String password, final String code, final ActionCallBack callback) {
        // Second stage of login. Code 1 turns the DeepLoginResponse into juheUserInfo and returns
        // both accounts; any other code is forwarded with its data.
        final ActionCallBack deepLoginCallBack = new ActionCallBack() {
            public void onActionResult(int resultCode, Object data) {
                if (resultCode != 1) {
                    callback.onActionResult(resultCode, data);
                } else {
                    DeepLoginResponse response = (DeepLoginResponse) data;
                    AccountManager.this.juheUserInfo = new UserInfo();
                    AccountManager.this.juheUserInfo.setToken(response.getToken());
                    AccountManager.this.juheUserInfo.setUserName(response.getUsername());
                    // The H5 speed config is copied only when present, leaving the new UserInfo's
                    // default otherwise.
                    if (response.getH5SpeedConfig() != null) {
                        AccountManager.this.juheUserInfo.setH5SpeedConfig(response.getH5SpeedConfig());
                    }

                    HashMap resultMap = new HashMap();
                    resultMap.put("KEY_CHANNEL", AccountManager.this.channelUserInfo);
                    resultMap.put("KEY_JUHE", AccountManager.this.juheUserInfo);
                    callback.onActionResult(1, resultMap);
                }

            }
        };
        // First stage of login: the registration result decides whether login ends here or
        // continues to deepLogin.
        this.register(userName, password, code, new ActionCallBack() {
            public void onActionResult(int resultCode, Object data) {
                if (resultCode != 1) {
                    callback.onActionResult(resultCode, data);
                } else {
                    AccountManager.this.channelUserInfo = (UserInfo) data;
                    // juheEnabled is read when registration finishes, not when login was called.
                    if (GlobalConfig2.juheEnabled) {
                        AccountManager.this.deepLogin(AccountManager.this.channelUserInfo.getUserName(), AccountManager.this.channelUserInfo.getToken(), deepLoginCallBack);
                    } else {
                        // Without juhe the map holds only KEY_CHANNEL, so callers must allow
                        // KEY_JUHE to be absent.
                        HashMap resultMap = new HashMap();
                        resultMap.put("KEY_CHANNEL", AccountManager.this.channelUserInfo);
                        callback.onActionResult(1, resultMap);
                    }
                }

            }
        });
    }

    /**
     * Public cancel for registration. It uses the same not-FINISHED check and leaves a running
     * deep login alone.
     */
    public void cancelRegister() {
        if (this.registerTask != null && this.registerTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.registerTask.onCancel();
        }

    }
}
