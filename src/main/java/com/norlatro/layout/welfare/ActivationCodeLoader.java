/*
 * Claims an activation code for a rebate id, given here as a String, through
 * ApiClient.getActivationCode and reports the result to an ActionCallBack. claimActivationCode
 * cancels an unfinished earlier task, builds a RequestTask for the request, and starts it. The
 * callback gets code 1 with an ActivationCodeListInfo on success, or code 2 with a message string
 * on failure.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.ActivationCodeListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ActivationCodeLoader extends BaseController {

    private RequestTask requestTask;

    public ActivationCodeLoader(Context context) {
        super(context);
    }

    /**
     * 领取激活码
     */
    public void claimActivationCode(final String rebateId, final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps ActivationCodeListInfo as the wrapper's
                    // runtime type argument.
                    Type resultType = new TypeToken<ResultWrapper<ActivationCodeListInfo>>() {
                    }.getType();
                    return ApiClient.getActivationCode(resultType, rebateId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed, then the cause is replaced by a fixed-message
                    // exception.
                    throw new RequestException("(MixSDK)激活码领取失败");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects ActivationCodeListInfo. Null passes through it unchanged.
                ActivationCodeListInfo dataObj = (ActivationCodeListInfo) data;
                deliverResult(url, dataObj);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(url)) {
                    // Null or empty url is replaced by the fixed fallback message, and other text
                    // is forwarded unchanged.
                    url = "(MixSDK)领取失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // Reports code 1 even when data is null, so the receiver must handle a null payload.
            public void deliverResult(String url, ActivationCodeListInfo data) {
                if (null != callback) {
                    callback.onActionResult(1, data);
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it uses AsyncTask's
        // default executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Cancels only an existing, unfinished task. A missing or finished task is left alone.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
