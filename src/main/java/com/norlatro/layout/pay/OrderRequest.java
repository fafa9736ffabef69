/*
 * Submits a payment order on a background RequestTask and reports through an ActionCallBack: 1
 * with the response data on success, 2 with null after a toast on failure. Each submit cancels any
 * unfinished earlier task first, and the callback field is read only when results arrive, so
 * replies always go to the listener from the latest call.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class OrderRequest extends BaseController {
    private ActionCallBack callback;
    private RequestTask requestTask;

    public OrderRequest(Context context) {
        super(context);
    }

    public void submitOrder(final PayInfoWrapper payInfoWrapper, final Type type, ActionCallBack actionCallBack) {
        this.callback = actionCallBack;
        cancelRequest();
        this.requestTask = new RequestTask(this.mContext, new RequestCallBack<Object>() {
            public void onPreExecute() {
            }

            // Any client exception is printed and rethrown as a RequestException carrying a fixed
            // retry message.
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient2.createOrder(type, payInfoWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)下单异常，稍后重试！");
                }
            }

            public void onSuccess(String code, Object data) {
                if (OrderRequest.this.callback != null) {
                    OrderRequest.this.callback.onActionResult(1, data);
                }
            }

            public void onError(String code, ResultWrapper result) {
                // A non-empty code is toasted as-is; an empty or null code falls back to the fixed
                // retry message.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("(MixSDK)下单异常，稍后重试！");
                } else {
                    ToastUtils.show(code);
                }
                if (OrderRequest.this.callback != null) {
                    OrderRequest.this.callback.onActionResult(2, null);
                }
            }
        });
        // When isSecureEnabled() is true the task runs on the shared thread pool, in parallel with
        // other AsyncTasks; otherwise execute() queues it on the default serial executor behind
        // any running task.
        if (DeviceInfo.isSecureEnabled()) {
            this.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.requestTask.execute(new Void[0]);
        }
    }

    /**
     * Does nothing before the first submit or once the task has finished.
     */
    public void cancelRequest() {
        if (this.requestTask != null && this.requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.requestTask.onCancel();
        }
    }
}
