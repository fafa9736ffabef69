/*
 * Asks the server to refresh the real-name verification state. The parsed result goes to an
 * optional callback with 1; a failure gives 2 with null, and neither case shows a toast. The
 * callback lives in a field read by the request callbacks, and each call cancels a refresh that
 * has not FINISHED.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.ExchangeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RealNameRefresher extends BaseController {
    private RequestTask refreshTask;
    private ActionCallBack callback;

    public RealNameRefresher(Context context) {
        super(context);
    }

    public void refreshRealNameState(ActionCallBack actionCallBack) {
        this.callback = actionCallBack;
        this.cancelTask();
        this.refreshTask = new RequestTask(this.mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper<ExchangeInfo> doInBackground() throws RequestException {
                try {
                    Type type = (new TypeToken<ResultWrapper>() {
                    }).getType();
                    // The request carries no parameters of its own; only the response type is
                    // passed.
                    return ApiClient2.refreshRealNameState(type);
                } catch (Exception e) {
                    // Failures are replaced by a RequestException with a fixed message.
                    throw new RequestException("(MixSDK)通知服务端去重新获取实名认证状态失败");
                }
            }

            public void onSuccess(String message, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }

            }

            // The error message is not forwarded, so callers see only code 2.
            public void onError(String message, ResultWrapper wrapper) {
                if (callback != null) {
                    callback.onActionResult(2, null);
                }

            }
        });
        // Thread pool when isSecureEnabled, otherwise the default serial execute().
        if (DeviceInfo.isSecureEnabled()) {
            this.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.refreshTask.execute();
        }

    }

    /**
     * Only an existing task that is not FINISHED is cancelled.
     */
    public void cancelTask() {
        if (this.refreshTask != null && this.refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.refreshTask.onCancel();
        }

    }
}
