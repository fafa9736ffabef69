/*
 * Sends one customer-service marketing event to the server on a background RequestTask and reports
 * the outcome to an ActionCallBack. reportServiceEvent first cancels any unfinished earlier
 * request from this instance, then builds a task whose doInBackground calls ApiClient2. The task's
 * onSuccess sends code 1 with the payload and its onError sends code 2 with error text. Only the
 * latest task is kept in requestTask, which is also what cancelRequest acts on.
 */
package com.norlatro.layout.report;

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

/**
 * @describe：客服营销事件上报
 */
public class ServiceEventReporter extends BaseController {

    /**
     * Holds only the most recent task; each report replaces it, so cancelRequest can reach no
     * earlier one.
     */
    private RequestTask requestTask;

    public ServiceEventReporter(Context context) {
        super(context);
    }

    public void reportServiceEvent(String eventId, String actionId, String targetValue, String info,
                                   ActionCallBack callback) {
        // Cancelling first keeps at most one report from this instance tracked at a time.
        cancelRequest();
        //请求服务端
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>(){}.getType();
                    return ApiClient2.reportServiceEvent(type, eventId, actionId, targetValue, info);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // The caught exception is printed and then replaced by a fixed-message
                    // RequestException without its cause.
                    throw new RequestException("(MixSDK)客服营销事件上报");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                if (callback != null) {
                    callback.onActionResult(1, object);
                }
                Logger.e("(MixSDK)客服营销事件上报：提交成功");
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                // A null or empty error falls back to a fixed retry message, so code 2 always
                // carries text.
                if (TextUtils.isEmpty(error)) {
                    error = "(MixSDK)客服营销事件上报，请稍后再试";
                }
                Logger.e("(MixSDK)客服营销事件上报：提交失败：" + error);
                if (callback != null) {
                    callback.onActionResult(2, error);
                }
            }

        });

        // When enabled, the task runs on AsyncTask's shared thread pool and can overlap other
        // tasks; otherwise execute() uses AsyncTask's default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

}
