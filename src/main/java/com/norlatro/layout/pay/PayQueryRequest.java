/*
 * Asks the server for the result of a payment identified by a string and reduces it to a pass/fail
 * callback with no data: 1 only when the returned PayResult's isSuccess is exactly "1", otherwise
 * 2. Request failures also report 2, and each query cancels any unfinished earlier one before
 * starting.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.PayResult;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

public class PayQueryRequest extends BaseController {
    private ActionCallBack callback;
    private RequestTask requestTask;

    public PayQueryRequest(Context context) {
        super(context);
    }

    public void queryPayResult(ActionCallBack actionCallBack, final String str) {
        this.callback = actionCallBack;
        cancelRequest();
        this.requestTask = new RequestTask(this.mContext, new RequestCallBack<PayResult>() {
            public void onPreExecute() {
            }

            // Any exception, including a failure to parse the ResultWrapper<PayResult> type,
            // becomes a RequestException with a generic load-failure message.
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient2.fetchPayResult(new TypeToken<ResultWrapper<PayResult>>() {
                    }.getType(), str);
                } catch (Exception e) {
                    throw new RequestException("数据加载失败");
                }
            }

            public void onSuccess(String code, Object data) {
                handleResult(code, (PayResult) data);
            }

            // The server code and wrapper are dropped, so the caller cannot tell a failed request
            // from an unpaid result.
            public void onError(String code, ResultWrapper result) {
                if (PayQueryRequest.this.callback != null) {
                    PayQueryRequest.this.callback.onActionResult(2, null);
                }
            }

            private void handleResult(String code, PayResult payResult) {
                if (PayQueryRequest.this.callback != null) {
                    // The constant is compared first, so a null isSuccess counts as failure
                    // instead of throwing; values such as "true" or " 1" also count as failure.
                    if ("1".equals(payResult.getIsSuccess())) {
                        PayQueryRequest.this.callback.onActionResult(1, null);
                    } else {
                        PayQueryRequest.this.callback.onActionResult(2, null);
                    }
                }
            }
        });
        // Parallel pool when isSecureEnabled() is true, default serial executor otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            this.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.requestTask.execute(new Void[0]);
        }
    }

    public void cancelRequest() {
        if (this.requestTask != null && this.requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.requestTask.onCancel();
        }
    }
}
