/*
 * Sends a device-activation request in the background and only logs the outcome, so nothing is
 * returned to the caller. requestActivation wraps an anonymous RequestCallBack in a RequestTask:
 * doInBackground makes the ApiClient2 call, and onSuccess or onError writes a log line. cancelTask
 * stops any unfinished earlier request held in the task field before a new one replaces it.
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
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

public class DeviceActivateTask extends BaseController {
    /**
     * Holds only the most recent request, so cancelTask can reach it.
     */
    private RequestTask task;

    public DeviceActivateTask(Context context) {
        super(context);
    }
    public void requestActivation(){
        // Cancelling first means at most one unfinished activation request is tracked. The field
        // is then overwritten.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient2.activateDevice(new TypeToken<ResultWrapper>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a parse error, is rethrown as a RequestException with
                    // one fixed message. The cause survives only in the printed stack trace.
                    throw new RequestException("(MixSDK)设备激活信息失败");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                Logger.e("MixSDK设备激活信息：提交成功");
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                // An empty server message is replaced by a fixed fallback text before it is
                // logged.
                Logger.e("MixSDK设备激活信息：提交失败：" + (TextUtils.isEmpty(message) ? "(MixSDK)设备激活信息失败，请稍后再试" : message));
            }
        });
        // When isSecureEnabled() is true, the request runs on AsyncTask's shared thread pool
        // alongside other tasks. Otherwise execute() queues it on AsyncTask's default serial
        // executor.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            task.execute();
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
