/*
 * Runs a two-step login: a channel login that subclasses supply through queryUserInfo, optionally
 * followed by an aggregated login. The second step exchanges the channel username and token for a
 * second UserInfo. login chains the steps with nested ActionCallBacks and keeps the intermediate
 * users in channelUser and juheUser. Each step runs as its own task, held in userTask or
 * deepLoginTask, so cancelPending can stop both. GlobalConfig2.juheEnabled decides whether the
 * second step runs and which login event is recorded, and isV2JHState picks the task class for
 * that step.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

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

import java.util.HashMap;

// 登录流程
public abstract class LoginFlow extends BaseController {

    /**
     * Map key for the channel-step user in the HashMap that login delivers on success.
     */
    public static final String CHANNEL_KEY = "KEY_CHANNEL";
    /**
     * Map key for the aggregated-step user built from the deep-login response.
     */
    public static final String JUHE_KEY = "KEY_JUHE";

    /**
     * Task for the channel step, kept so cancelUserLogin can stop it.
     */
    private RequestTask userTask;
    private LoginTask deepLoginTask;
    /**
     * Public and set by login before the channel query starts, so queryUserInfo implementations
     * can read them.
     */
    public String account;
    public String password;
    // 渠道用户数据
    UserInfo channelUser;
    // 聚合用户数据
    UserInfo juheUser;

    public LoginFlow(Context context) {
        super(context);
    }

    /**
     * Called from the channel task's doInBackground. Any exception it throws becomes a
     * RequestException with a fixed network-error text. Its data must be a UserInfo, because
     * onSuccess casts it to one.
     */
    public abstract ResultWrapper<UserInfo> queryUserInfo() throws Exception;

    /**
     * 聚合登录
     */
    private void deepLogin(String username, String token, final ActionCallBack callback) {

        cancelDeepLogin();
        RequestCallBack requestCallBack = new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Class<DeepLoginResponse> dataType = DeepLoginResponse.class;
                    // The app key is looked up for this app's own package name, then sent together
                    // with the device IMEI and the channel username and token.
                    String appKey = AppUtils.getAppKey(mContext, mContext.getPackageName());
                    // The returned object is itself used as the ResultWrapper, and onSuccess also
                    // casts the delivered result to DeepLoginResponse.
                    return (DeepLoginResponse) ApiClient2.deepLogin(dataType, username, token, DeviceInfo.getIMEI(mContext), appKey);
                } catch (Exception e) {
                    // The exception text is only logged; the listener sees the fixed message
                    // below.
                    Log.e("TAG", "err:" + e.getMessage());
                    throw new RequestException("登陆异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                DeepLoginResponse data = (DeepLoginResponse) result;
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show("(MixSDK)聚合登陆异常，请检查网络是否正常，稍后重试！");
                } else {
                    ToastUtils.show(errorMsg);
                }
                // A failure hands null to the listener, so login's deepLoginCallBack forwards (2,
                // null).
                callback.onActionResult(2, null);
            }
        };
        // Both branches build a LoginTask around the same RequestCallBack; only the task class
        // differs, chosen by isV2JHState at call time.
        if (MixSDK.isV2JHState()) {
            deepLoginTask = new V2LoginTask(mContext, requestCallBack);
        } else {
            deepLoginTask = new StandardLoginTask(mContext, requestCallBack);
        }
        if (DeviceInfo.isSecureEnabled()) {
            deepLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            deepLoginTask.execute(new Void[0]);
        }
    }

    /**
     * 渠道登录
     */
    private void userLogin(final ActionCallBack callback) {

        cancelUserLogin();
        userTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<UserInfo> doInBackground() throws RequestException {
                try {
                    // Returns the subclass query's wrapper, which can use the account and password
                    // that login stored.
                    return queryUserInfo();
                } catch (Exception e) {
                    throw new RequestException("登陆异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                UserInfo user = (UserInfo) result;
                // The listener runs before the login event is recorded. In non-aggregated mode the
                // final callback has therefore already run when the event fires.
                callback.onActionResult(1, user);
                // The event is tagged by juheEnabled. In juhe mode, a successful channel step is
                // logged as a juhe login success before the juhe request has even run.
                if (GlobalConfig2.juheEnabled) {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_JUHE, true);
                } else {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_CHANNEL, true);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The toast is skipped only when a wrapper exists and its inLimit is exactly "1".
                // A null wrapper, an empty inLimit or a value such as "0" all show a message, with
                // a fixed text when errorMsg is empty.
                if (result == null || TextUtils.isEmpty(result.getInLimit()) || !"1".equals(result.getInLimit())) {// 入口限制返回码不提示错误
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show("(MixSDK)登陆异常，请检查网络是否正常，稍后重试！");
                    } else {
                        ToastUtils.show(errorMsg);
                    }
                }
                if (GlobalConfig2.juheEnabled) {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_JUHE, false);
                } else {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_CHANNEL, false);
                }
                // The whole wrapper, possibly null, is passed on, whereas the aggregated step
                // passes null on failure.
                callback.onActionResult(2, result);
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            userTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            userTask.execute(new Void[0]);
        }
    }

    private void cancelUserLogin() {
        // Only an unfinished task is cancelled; a null or FINISHED one is left alone.
        if (userTask != null && userTask.getStatus() != AsyncTask.Status.FINISHED) {
            userTask.onCancel();
        }
    }

    private void cancelDeepLogin() {
        if (deepLoginTask != null && deepLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
            deepLoginTask.onCancel();
        }
    }

    /**
     * The flow is: channel query, then, if juheEnabled, the juhe login using the channel
     * username and token. Success delivers a HashMap keyed by CHANNEL_KEY and JUHE_KEY, and any
     * failure is forwarded with its code unchanged.
     */
    public void login(final ActionCallBack callback, String account, String password) {
        this.account = account;
        this.password = password;
        // Built first so the channel callback below can hand it to deepLogin.
        final ActionCallBack deepLoginCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object oArgs) {
                if (actionCode == 1) {
                    DeepLoginResponse deepLoginResponse = (DeepLoginResponse) oArgs;
                    // 构造数据
                    juheUser = new UserInfo();
                    juheUser.setToken(deepLoginResponse.getToken());
                    juheUser.setUserName(deepLoginResponse.getUsername());
                    // 保存h5SpeedConfig
                    if (deepLoginResponse.getH5SpeedConfig() != null) {
                        juheUser.setH5SpeedConfig(deepLoginResponse.getH5SpeedConfig());
                    }
                    // 返回数据
                    HashMap<String, UserInfo> my_userInfo = new HashMap<>();
                    my_userInfo.put(CHANNEL_KEY, channelUser);
                    my_userInfo.put(JUHE_KEY, juheUser);
                    // The map holds both users: CHANNEL_KEY maps to the user kept from the first
                    // step, and JUHE_KEY to the user just built.
                    callback.onActionResult(1, my_userInfo);
                } else {
                    callback.onActionResult(actionCode, oArgs);
                }
            }
        };
        ActionCallBack userLoginCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object oArgs) {
                if (actionCode == 1) {
                    // Kept in a field because the aggregated callback runs later and needs it for
                    // the result map.
                    channelUser = (UserInfo) oArgs;
                    // 判断是否需要调用聚合服务器
                    if (GlobalConfig2.juheEnabled) {
                        // juheEnabled is read when the channel step succeeds, not when login was
                        // called.
                        deepLogin(channelUser.getUserName(), channelUser.getToken(),
                                deepLoginCallBack);
                    } else {
                        // Without the aggregated step the map holds only CHANNEL_KEY, so a
                        // JUHE_KEY lookup returns null.
                        HashMap<String, UserInfo> my_userInfo = new HashMap<>();
                        my_userInfo.put(CHANNEL_KEY, channelUser);

                        callback.onActionResult(1, my_userInfo);
                    }
                } else {
                    // Passes the failure through, with the channel task's wrapper (possibly null)
                    // as the argument.
                    callback.onActionResult(actionCode, oArgs);
                }
            }
        };
        // Starts the chain. userLogin first cancels any unfinished channel task, and deepLogin
        // likewise cancels an unfinished aggregated task.
        userLogin(userLoginCallback);
    }


    /**
     * Stops whichever of the two steps is still running, checking each one separately.
     */
    public void cancelPending() {
        cancelUserLogin();
        cancelDeepLogin();
    }
}
