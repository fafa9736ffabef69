/*
 * Sends one named tracking event and its data string to the server on a background RequestTask. It
 * logs the outcome and optionally tells a callback: 1 with the result, or 2 with a message. Each
 * new report cancels an earlier report that has not FINISHED.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class EventReporter extends BaseController {
    private RequestTask eventTask;

    public EventReporter(Context context) {
        super(context);
    }

    /**
     * eventName and eventData go to ApiClient2.reportEvent as given; callback may be null.
     */
    public void reportEvent(final String eventName, final String eventData, final ActionCallBack callback) {
        this.cancelTask();
        this.eventTask = new RequestTask(this.mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = (new TypeToken<ResultWrapper>() {
                    }).getType();
                    return ApiClient2.reportEvent(type, eventName, eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception becomes a RequestException with a fixed message, after its
                    // stack trace is printed.
                    throw new RequestException("(MixSDK)提交埋点数据失败");
                }
            }

            public void onSuccess(String message, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }

                // Success is logged at error level, after the callback has run.
                Logger.e("MixSDK埋点数据：提交成功");
            }

            public void onError(String message, ResultWrapper wrapper) {
                // The parameter itself is replaced, so both the log line and the callback receive
                // the fallback text when the server sent none.
                if (TextUtils.isEmpty(message)) {
                    message = "(MixSDK)提交埋点数据失败，请稍后再试";
                }

                Logger.e("MixSDK埋点数据：提交失败：" + message);
                if (callback != null) {
                    callback.onActionResult(2, message);
                }

            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.eventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.eventTask.execute();
        }

    }

    /**
     * Only an existing task that is not FINISHED is cancelled.
     */
    public void cancelTask() {
        if (this.eventTask != null && this.eventTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.eventTask.onCancel();
        }

    }
}
