/*
 * Asks the server to reissue a rebate, either plainly through ApiClient.againIssueBatch or with a
 * reason through ApiClient.issueRebate, and reports the outcome to an ActionCallBack. Both methods
 * share one requestTask field, so starting either one cancels an unfinished task from either
 * before replacing it. Both pass the raw result with code 1 on success and a message string with
 * code 2 on failure, falling back to a fixed text when the message is empty.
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
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RebateRetryController extends BaseController {
    
    /**
     * Shared by retryRebate and retryRebateWithReason; only the most recently started task is
     * held.
     */
    private RequestTask requestTask;

    public RebateRetryController(Context context) {
        super(context);
    }

    
    public void retryRebate(final ActionCallBack callback, final String issueId, final int rebateId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                ResultWrapper result;
                try {
                    // The raw ResultWrapper token carries no type argument, so Gson has no bean
                    // class to bind any generic data to.
                    Type type = new TypeToken<ResultWrapper>() {}.getType();
                    result = ApiClient.againIssueBatch(type, issueId, rebateId);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception carries the same fixed text that onError uses as its fallback.
                    throw new RequestException("(DemoKit)一键重新发放失败，请稍后再试");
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
                if (TextUtils.isEmpty(message)) {
                    // Null or empty messages are replaced with the fixed fallback text.
                    message = "(DemoKit)一键重新发放失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }
        });
        // isSecureEnabled() selects the shared thread pool; otherwise the task is queued on
        // AsyncTask's default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    
    /**
     * Same flow as retryRebate, but it calls issueRebate with an extra reason; because it shares
     * requestTask, calling it cancels a pending plain retry, and the reverse also holds.
     */
    public void retryRebateWithReason(final ActionCallBack callback, final String issueId, final int rebateId, final String reason) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                ResultWrapper result;
                try {
                    Type type = new TypeToken<ResultWrapper>() {}.getType();
                    result = ApiClient.issueRebate(type, issueId, rebateId, reason);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(DemoKit)一键重新发放失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String message, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }

            @Override
            public void onError(String message, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(message)) {
                    message = "(DemoKit)一键重新发放失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }
    
    public void cancelRequest() {
        // Reaches only the task held in the field, whichever of the two methods started it.
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
