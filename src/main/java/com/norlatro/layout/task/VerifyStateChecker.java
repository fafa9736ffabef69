/*
 * Submits a real name and ID number for verification and judges success from the returned state,
 * not only from the request finishing. onSuccess passes the parsed VerifyStateInfo to
 * handleVerifyState, which reports 1 only for state "1". Any other state, or a null info, shows
 * the message as a toast and reports 2 with it. The callback is kept in a field, and each check
 * cancels one that has not FINISHED.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.VerifyStateInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class VerifyStateChecker extends BaseController {
    private RequestTask verifyTask;
    private ActionCallBack callback;

    public VerifyStateChecker(Context context) {
        super(context);
    }

    /**
     * realName and idNumber are sent unchanged; actionCallBack may be null.
     */
    public void checkVerifyState(ActionCallBack actionCallBack, final String realName, final String idNumber) {
        this.callback = actionCallBack;
        this.cancelTask();
        this.verifyTask = new RequestTask(this.mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper<VerifyStateInfo> doInBackground() throws RequestException {
                try {
                    // Parsed as ResultWrapper<VerifyStateInfo> so onSuccess can cast the result.
                    Type type = new TypeToken<ResultWrapper<VerifyStateInfo>>() {
                    }.getType();
                    return ApiClient2.checkVerifyState(type, realName, idNumber);
                } catch (Exception e) {
                    throw new RequestException("数据加载失败");
                }
            }

            public void onSuccess(String message, Object result) {
                this.handleVerifyState(message, (VerifyStateInfo) result);
            }

            public void onError(String message, ResultWrapper wrapper) {
                // The message is shown as received, with no fallback text.
                ToastUtils.show(message);
                if (callback != null) {
                    callback.onActionResult(2, message);
                }

            }

            public void handleVerifyState(String message, VerifyStateInfo info) {
                // State "1" gives code 1 with null data; state "0" or a null info gives code 2
                // with the server message.
                if (info != null && "1".equals(info.getVerifyState())) {
                    if (callback != null) {
                        callback.onActionResult(1, null);
                    }
                } else {
                    ToastUtils.show(message);
                    if (callback != null) {
                        callback.onActionResult(2, message);
                    }
                }

            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.verifyTask.execute();
        }

    }

    /**
     * Only an existing task that is not FINISHED is cancelled.
     */
    public void cancelTask() {
        if (this.verifyTask != null && this.verifyTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.verifyTask.onCancel();
        }

    }
}
