/*
 * Loads an account's points for a rebate id, server id and role id through ApiClient.getAccount
 * and reports them to an ActionCallBack. loadIntegral cancels any unfinished earlier task, builds
 * a RequestTask for the request, and starts it. An AccountIntegralInfo arrives as code 1. A
 * missing result or a failed request arrives as code 2 with a message.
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
import com.norlatro.layout.bean.welfare.AccountIntegralInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class IntegralLoader extends BaseController {

    private RequestTask requestTask;

    public IntegralLoader(Context context) {
        super(context);
    }

    /**
     * 获取福利积分
     */
    public void loadIntegral(final ActionCallBack callback, final int rebateId, final String serverId, final String roleId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<AccountIntegralInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps AccountIntegralInfo as the wrapper's type
                    // argument at runtime.
                    Type resultType = new TypeToken<ResultWrapper<AccountIntegralInfo>>() {
                    }.getType();
                    // The three ids are forwarded as given, with no checks here, so empty or null
                    // ids reach the client unchanged.
                    return ApiClient.getAccount(resultType, rebateId, roleId, serverId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed before the cause is replaced by a fixed-message
                    // exception.
                    throw new RequestException("(MixSDK)获取福利积分失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects AccountIntegralInfo. A null value passes it and is handled in
                // deliverResult.
                deliverResult(url, (AccountIntegralInfo) data);
            }

            @Override
            public void onError(String url, ResultWrapper resultWrapper) {
                // Null or empty url becomes the fixed fallback message, and any other text passes
                // through.
                if (TextUtils.isEmpty(url)) {
                    url = "(MixSDK)获取福利详情失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // A null result is reported as code 2 with the url argument as its message. That url
            // may be null, because the empty-url default is applied only in onError.
            public void deliverResult(String url, AccountIntegralInfo data) {
                if (null == data) {
                    if (null != callback) {
                        callback.onActionResult(2, url);
                    }
                } else {
                    if (null != callback) {
                        callback.onActionResult(1, data);
                    }
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it uses the default
        // executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Cancels only an existing task that has not finished. Otherwise nothing happens.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
