/*
 * Sends edited user information to the server on a background RequestTask. It reports 1 with the
 * result, or 2 with null after a toast. Each update cancels an unfinished one, and unlike the
 * other loaders here it always runs on the thread pool.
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
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

import java.lang.reflect.Type;

public class UserInfoUpdater extends BaseController {
    /**
     * Package-private, unlike the other task fields.
     */
    RequestTask userInfoTask;

    public UserInfoUpdater(Context context) {
        super(context);
    }

    /**
     * callback must be non-null, because both outcome paths call it without a check.
     */
    public void updateUserInfo(final UserMsgEditInfo userInfo, final ActionCallBack callback) {
        this.cancelTask();
        this.userInfoTask = new RequestTask(this.mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    return ApiClient2.updateUserInfo(type, userInfo);
                } catch (Exception e) {
                    // Stack traces are printed only when GlobalConfig2.DEBUG is set; the thrown
                    // message is the same either way.
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }

                    throw new RequestException("用户信息更新失败");
                }
            }

            public void onSuccess(String message, Object result) {
                callback.onActionResult(1, result);
            }

            public void onError(String message, ResultWrapper wrapper) {
                // An empty server message falls back to a fixed toast.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)用户信息更新失败！");
                } else {
                    ToastUtils.show(message);
                }

                callback.onActionResult(2, null);
            }
        });
        // Uses the shared pool whatever DeviceInfo.isSecureEnabled() returns.
        this.userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelTask() {
        if (this.userInfoTask != null && this.userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.userInfoTask.onCancel();
        }

    }
}
