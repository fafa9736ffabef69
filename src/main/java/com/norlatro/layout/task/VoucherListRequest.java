/*
 * Loads two paged voucher lists from the server on a background RequestTask and returns them
 * through an ActionCallBack with code 1 on success, or code 2 with null after a toast on failure.
 * Both load methods share the single requestTask field and call cancelTask first. Starting either
 * one therefore hands any unfinished task from the other to onCancel. keyword, page and pageSize
 * are passed to ApiClient2 unchanged.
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
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

import java.util.ArrayList;

public class VoucherListRequest extends BaseController {
    /**
     * Most recent task from either load method; null until the first load.
     */
    RequestTask requestTask;

    public VoucherListRequest(Context context) {
        super(context);
    }

    public void loadUsableVouchers(final ActionCallBack actionCallBack, final String keyword, final int page, final int pageSize) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<VoucherListResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken subclass keeps ResultWrapper<VoucherListResponse> as the parse
                    // target; failures print only in debug builds and become a RequestException
                    // with a fixed message.
                    return ApiClient2.requestUnusableVoucherList(new TypeToken<ResultWrapper<VoucherListResponse>>() {
                    }.getType(), keyword, page, pageSize);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    throw new RequestException("代金券不可用列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (VoucherListResponse) data);
            }

            public void handleResult(String msg, VoucherListResponse voucherListResponse) {
                // Statuses are changed in place on the response's own VoucherInfo objects before
                // the callback sees them; a null list skips the loop.
                ArrayList<VoucherInfo> list = voucherListResponse.getList();
                // shift every status by 10 for the unusable list
                for (int i = 0; list != null && i < list.size(); i++) {
                    VoucherInfo voucherInfo = list.get(i);
                    // For example, a voucher with status 1 reaches the callback as 11 and status 2
                    // as 12.
                    voucherInfo.setVoucherStatus(voucherInfo.getVoucherStatus() + 10);
                }
                // The callback is invoked without a null check, so callers must pass one.
                actionCallBack.onActionResult(1, voucherListResponse);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // An empty server message falls back to a fixed toast text; otherwise the server's
                // message is shown as is.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)代金券不可用列表加载失败！");
                } else {
                    ToastUtils.show(msg);
                }
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        // Always uses the thread pool, unlike the flag-controlled choice in PayActionTask.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Same request method and failure path as loadUsableVouchers, but the response is parsed as
     * PayVoucherListResponse and goes to the callback without any status shift.
     */
    public void loadPayVouchers(final ActionCallBack actionCallBack, final String keyword, final int page, final int pageSize) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<PayVoucherListResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Only the TypeToken differs from the call in loadUsableVouchers, so the same
                    // response is parsed into the pay-voucher response type.
                    return ApiClient2.requestUnusableVoucherList(new TypeToken<ResultWrapper<PayVoucherListResponse>>() {
                    }.getType(), keyword, page, pageSize);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    throw new RequestException("代金券不可用列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (PayVoucherListResponse) data);
            }

            public void handleResult(String msg, PayVoucherListResponse response) {
                // Passes the parsed response through unchanged; as above, actionCallBack must not
                // be null.
                actionCallBack.onActionResult(1, response);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)代金券不可用列表加载失败！");
                } else {
                    ToastUtils.show(msg);
                }
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // A finished task is left alone; a pending or running one is passed to onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
