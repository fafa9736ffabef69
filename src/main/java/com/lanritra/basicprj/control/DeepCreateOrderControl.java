/*
 * Creates a payment order from a PayOrderInfoBean on a background RequestTask and passes the
 * DeepCreateResponse to an ActionCallBack as code 1, or the message as code 2. createDeepOrder
 * stores the callback, cancels any unfinished earlier task, and then starts a new one. Server
 * failure, a null body and a state other than "1" all end up as code 2.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class DeepCreateOrderControl extends BaseControl {

    public DeepCreateOrderControl(Context mContext) {
        super(mContext);
    }

    /**
     * Read by onResponse when the result arrives, so it always points at the callback of the
     * latest createDeepOrder call.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public void cancelCreateOrder() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    public void createDeepOrder(PayOrderInfoBean orderInfo, ActionCallBack getCodeCallBack) {
        callback = getCodeCallBack;
        // Cancelling comes after the callback swap; any result an old task still delivers goes to
        // the new caller's callback.
        cancelCreateOrder();
        requestTask = new RequestTask(context, new RequestCallBack() {


            @Override
            public DeepCreateResponse doInBackground() throws BaseYLException {
                try {
                    // The cast sits inside the try, so a response of the wrong type is treated
                    // like a network failure.
                    return (DeepCreateResponse) RequestApi.deepCreateOrder(DeepCreateResponse.class, orderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception; the failure becomes a BaseYLException with a
                // fixed order-creation failure text instead of a null return.
                throw new BaseYLException("创建订单失败！");
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {
                // Only code 1 with a non-null response whose state is "1" counts as success;
                // anything else reports code 2 with msg.
                if (code == 1) {
                    DeepCreateResponse resultBean = (DeepCreateResponse) resultData;
                    if (resultBean == null || !resultBean.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(2, msg);
                        }
                        return;
                    }
                    if (callback != null) {
                        // The full DeepCreateResponse is passed on, so callers read order details
                        // from it themselves.
                        callback.onActionResult(1, resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onActionResult(2, msg);
                    }
                }
            }
        });
        // executeOnExecutor with the shared pool when supported, else the default execute().
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
