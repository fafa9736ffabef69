/*
 * Resets an account's password with a verification code on a background RequestTask. It shows a
 * toast for either outcome and reports 1 or 2 to an optional callback, always with null data. The
 * callback is kept in a field that the request callbacks read when the request completes, and each
 * reset cancels one that has not FINISHED.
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
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class PasswordResetManager extends BaseController {
    private RequestTask passwordTask;
    /**
     * Read at completion time rather than captured per call, so the latest resetPassword decides
     * who is notified.
     */
    private ActionCallBack callback;

    public PasswordResetManager(Context context) {
        super(context);
    }

    /**
     * name, password and code are passed to ApiClient2.resetPassword as given, with no local
     * checks.
     */
    public void resetPassword(final String name, final String password, final String code, ActionCallBack actionCallBack) {
        this.callback = actionCallBack;
        this.cancelTask();
        this.passwordTask = new RequestTask(mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    return ApiClient2.resetPassword(type, name, password, code);
                } catch (Exception e) {
                    // Any failure becomes a RequestException with a fixed message; the cause is
                    // not kept.
                    throw new RequestException("(MixSDK)修改密码失败，请检查网络是否正常，稍后重试！");
                }
            }

            public void onSuccess(String message, Object result) {
                // Success shows a fixed toast and ignores the response body.
                ToastUtils.show("(MixSDK)密码重置成功");
                if (callback != null) {
                    callback.onActionResult(1, null);
                }

            }

            public void onError(String message, ResultWrapper wrapper) {
                // An empty server message falls back to fixed text for the toast.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)密码重置失败，请检查网络是否正常，稍后重试！");
                } else {
                    ToastUtils.show(message);
                }

                if (callback != null) {
                    callback.onActionResult(2, null);
                }

            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.passwordTask.execute();
        }

    }

    /**
     * Only an existing, unfinished task is cancelled.
     */
    public void cancelTask() {
        if (this.passwordTask != null && this.passwordTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.passwordTask.onCancel();
        }

    }
}
