/*
 * Redeems a voucher exchange code on a background RequestTask and reports the result to an
 * ActionCallBack. Success gives code 1 with the response parsed as VoucherListResponse, and
 * failure gives code 2 with null after a toast. Each call cancels the previous unfinished exchange
 * first, and the requestTask field tracks only the latest one.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

public class VoucherActivationLoader extends BaseController {
    RequestTask requestTask;

    public VoucherActivationLoader(Context context) {
        super(context);
    }

    /**
     * exchangeCode goes to ApiClient2 unchanged; actionCallBack is called without a null check, so
     * it must not be null.
     */
    public void exchangeVoucher(final ActionCallBack actionCallBack, final String exchangeCode) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<VoucherListResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken subclass fixes the parse target as
                    // ResultWrapper<VoucherListResponse>, the same type the list loaders use.
                    return ApiClient2.requestVoucherExchange(new TypeToken<ResultWrapper<VoucherListResponse>>() {
                    }.getType(), exchangeCode);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    // The exception is printed only when GlobalConfig2.DEBUG is set and is then
                    // replaced by a RequestException with a fixed message.
                    throw new RequestException("代金券列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (VoucherListResponse) data);
            }

            public void handleResult(String msg, VoucherListResponse voucherListResponse) {
                // The parsed response is passed through without changes.
                actionCallBack.onActionResult(1, voucherListResponse);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // The server message is shown when present; otherwise a fixed exchange-failure
                // text is shown.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)代金券兑换失败！");
                } else {
                    ToastUtils.show(msg);
                }
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        // The task is stored before it starts, so a later call can pass it to onCancel.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Only a pending or running task is passed to onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
