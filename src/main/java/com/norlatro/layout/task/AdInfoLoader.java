/*
 * Fetches ad data for a role on a background RequestTask and reports it to an optional callback.
 * Success gives 1 with the parsed result, failure gives 2 with the error message, and each new
 * load cancels one that has not FINISHED.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class AdInfoLoader extends BaseController {
    private RequestTask adTask;

    public AdInfoLoader(Context context) {
        super(context);
    }

    /**
     * roleInfo is passed unchanged to the request; with a null callback both outcomes are simply
     * dropped.
     */
    public void loadAdInfo(final ActionCallBack callback, final RoleInfo roleInfo) {
        this.cancelTask();
        this.adTask = new RequestTask(this.mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The raw ResultWrapper type is used, so no specific data class is parsed
                    // here.
                    Type type = (new TypeToken<ResultWrapper>() {
                    }).getType();
                    return ApiClient2.getAdInfo(type, roleInfo);
                } catch (Exception e) {
                    // The stack trace is printed before the exception is replaced with a
                    // fixed-message RequestException.
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取广告数据失败，请稍后再试");
                }
            }

            public void onSuccess(String message, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }

            }

            public void onError(String message, ResultWrapper wrapper) {
                if (callback != null) {
                    // Unlike success, failure hands over the message string as data.
                    callback.onActionResult(2, message);
                }

            }
        });
        // Thread pool when isSecureEnabled, otherwise the default serial execute().
        if (DeviceInfo.isSecureEnabled()) {
            this.adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.adTask.execute();
        }

    }

    /**
     * Does nothing before the first load or after the task has FINISHED.
     */
    public void cancelTask() {
        if (this.adTask != null && this.adTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.adTask.onCancel();
        }

    }
}
