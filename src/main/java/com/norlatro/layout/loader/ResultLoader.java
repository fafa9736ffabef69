/*
 * Runs one background request that sends an app key, session and payload through
 * ApiClient2.loadResult and reports only whether it worked. loadResult stores the callback, asks
 * any unfinished earlier task to cancel, builds a RequestTask whose doInBackground makes the call,
 * and starts it. The task later calls onSuccess or onError, which forward code 1 or code 2 to the
 * stored callback.
 */
package com.norlatro.layout.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ResultLoader extends BaseController {

    private RequestTask requestTask;
    /**
     * Read when a result arrives, not captured per call. After a second loadResult, any result the
     * earlier task still delivers also goes to the newer callback.
     */
    private ActionCallBack callback;

    public ResultLoader(Context context) {
        super(context);
    }


    public void loadResult(final String appKey, final String session, final String payload, ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type resultType = new TypeToken<ResultWrapper>() {
                    }.getType();
                    return ApiClient2.loadResult(resultType, appKey, session, payload);
                } catch (Exception e) {
                    // Any failure, including a RequestException thrown by the client, becomes one
                    // fixed-message exception, and the original cause is neither kept nor logged.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                if (null != ResultLoader.this.callback) {
                    // The payload is always null, so callers learn only that the call succeeded,
                    // not what it returned.
                    ResultLoader.this.callback.onActionResult(1, null);
                }
            }

            @Override
            public void onError(String url, ResultWrapper resultWrapper) {
                if (null != ResultLoader.this.callback) {
                    // The url argument is forwarded as the code-2 payload with no default applied,
                    // so it may arrive null or empty.
                    ResultLoader.this.callback.onActionResult(2, url);
                }
            }
        });

        // In secure mode the task runs on AsyncTask's shared thread pool and can overlap other
        // tasks. Otherwise execute() uses AsyncTask's default executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Asks only an existing, unfinished task to cancel. With no task yet, or after it finished,
     * nothing happens.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

}
