/*
 * Fetches the profile for a user id, merges it with the session's stored credentials, saves it as
 * the session user, and then tells the registered protocol listeners whether to show the protocol
 * tip. The callback receives code 1 with the merged UserInfo, or code 2 with null after a toast.
 * Each call cancels the previous unfinished task through cancelTask before starting a new one on
 * the thread pool.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.Protocol;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.nav.SessionManager;

public class UserInfoTask extends BaseController {
    RequestTask requestTask;

    public UserInfoTask(Context context) {
        super(context);
    }

    /**
     * userId is passed to ApiClient2 unchanged; actionCallBack is called without a null check, so
     * it must be supplied.
     */
    public void loadUserInfo(final String userId, final ActionCallBack actionCallBack) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<UserInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken subclass makes the response parse as ResultWrapper<UserInfo>;
                    // debug builds print the cause before the fixed RequestException is thrown.
                    return ApiClient2.requestUserInfo(new TypeToken<ResultWrapper<UserInfo>>() {
                    }.getType(), userId);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    throw new RequestException("个人信息获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleUserInfo(msg, (UserInfo) data);
            }

            public void handleUserInfo(String msg, UserInfo info) {
                // keep the login credentials of the stored user
                UserInfo userInfo = SessionManager.getUserInfo();
                // The copy runs before setCurrentUser, because that call replaces the stored object.
                // Without it, the session would lose the account, name and tokens held by the
                // previous user object. Nothing is copied when either object is null.
                if (userInfo != null && info != null) {
                    info.setAccount(userInfo.getAccount());
                    info.setUserName(userInfo.getUserName());
                    info.setToken(userInfo.getToken());
                    info.setAccessToken(userInfo.getAccessToken());
                    info.setRefreshToken(userInfo.getRefreshToken());
                }
                // Stores whatever was parsed, including null, so a null response clears the
                // session user.
                SessionManager.setCurrentUser(info);
                if (info != null) {
                    Protocol newProtocol = info.getNewProtocol();
                    // 8 hides the protocol tip, 0 shows it
                    int visibility = 8;
                    if (newProtocol != null) {
                        // Either flag equal to "1" makes the tip visible. For example, user "0"
                        // and privacy "1" give 0, while both "0" give 8. equals on the literal
                        // also covers null flags.
                        if ("1".equals(newProtocol.getUser()) || "1".equals(newProtocol.getPrivacy())) {
                            visibility = 0;
                        }
                        // Both listeners get the same value, and each is notified only if it is
                        // registered.
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack1() != null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack1().onShow(visibility);
                        }
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack2() != null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack2().onShow(visibility);
                        }
                    } else {
                        // A missing protocol object hides the tip on both listeners.
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack1() != null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack1().onShow(8);
                        }
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack2() != null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack2().onShow(8);
                        }
                    }
                }
                // Called for every success, including the case where info is null and no listener
                // was notified.
                actionCallBack.onActionResult(1, info);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // Uses the server message when it is present and a fixed toast text otherwise.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK) 个人信息获取失败！");
                } else {
                    ToastUtils.show(msg);
                }
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Returns when no task exists or the last one finished; otherwise hands it to onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
