/*
 * Sends a retry through ApiClient.refreshCreateRole on a RequestTask and forwards the outcome to
 * an ActionCallBack. requestFailPublicRetry cancels any unfinished earlier task, replaces it and
 * starts the new one. Success passes the raw result with code 1, and failure passes a message
 * string with code 2.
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
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class FailPublicRetryController extends BaseController {
    
    private RequestTask requestTask;

    public FailPublicRetryController(Context context) {
        super(context);
    }

    public void requestFailPublicRetry(final ActionCallBack callback, final int rebateId, final String reason, final String roleId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                ResultWrapper result;
                try {
                    // The response is parsed as a doubly wrapped FailPublicBean, but onSuccess
                    // forwards the result object without unwrapping or casting it.
                    Type type2 = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {}.getType();
                    result = ApiClient.refreshCreateRole(type2, rebateId, reason, roleId);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception becomes a RequestException with an empty message after its
                    // stack trace is printed.
                    throw new RequestException("");
                }
            }

            @Override
            public void onPreExecute() {
            }

            // result codes: 1 = success, 2 = failure
            @Override
            public void onSuccess(String message, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }

            @Override
            public void onError(String message, ResultWrapper wrapper) {
                // A null or empty message is replaced by an empty string, so the callback never
                // receives null as the failure value.
                if (TextUtils.isEmpty(message)) {
                    message = "";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }
        });
        // The shared thread pool is used when isSecureEnabled() is true, and AsyncTask's default
        // serial executor otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    public void cancelRequest() {
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
