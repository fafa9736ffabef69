/*
 * Fetches the server's current time in the background through ApiClient2.requestNowTime and hands
 * it to an ActionCallBack. loadServerTime cancels any unfinished earlier task, wraps the request
 * and its result handlers in a RequestTask, and starts it. Success arrives as code 1 with the data
 * object, and failure as code 2 with a message string.
 */
package com.norlatro.layout.time;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class TimeLoader extends BaseController {

    private RequestTask requestTask;

    public TimeLoader(Context context) {
        super(context);
    }

    /**
     * 获取服务时间
     */
    public void loadServerTime(final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack<Object>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<Object> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the NowTimeInfo argument available at
                    // runtime for Gson. A plain class literal would erase it.
                    Type resultType = new TypeToken<ResultWrapper<NowTimeInfo>>() {
                    }.getType();
                    return ApiClient2.requestNowTime(resultType);
                } catch (Exception e) {
                    // The stack trace is printed before the cause is replaced by a fixed-message
                    // exception.
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取服务器时间失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The data object is passed on uncast, and a null value is still reported as code
                // 1.
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String url, ResultWrapper data) {
                // TextUtils.isEmpty covers both null and "", so either one yields the fixed
                // fallback message. For example, a null url becomes that text, while "timeout"
                // passes through unchanged.
                if (TextUtils.isEmpty(url)) {
                    url = "(MixSDK)设备激活失败";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it goes through
        // AsyncTask's default executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Only an existing task that has not reached FINISHED is asked to cancel, so calling this
     * before any load is harmless.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
