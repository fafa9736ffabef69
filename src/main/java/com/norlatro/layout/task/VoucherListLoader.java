/*
 * Loads one page of the voucher list for a keyword on a background RequestTask from the thread
 * pool. It returns the VoucherListResponse to the ActionCallBack with code 1, or code 2 with null
 * after a toast. Each load cancels the previous unfinished task first, so the requestTask field
 * refers to the newest page request.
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

public class VoucherListLoader extends BaseController {
    RequestTask requestTask;

    public VoucherListLoader(Context context) {
        super(context);
    }

    /**
     * keyword, page and pageSize go to the server unchanged; actionCallBack must not be null
     * because it is called without a check.
     */
    public void loadVoucherList(final ActionCallBack actionCallBack, final String keyword, final int page, final int pageSize) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<VoucherListResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken subclass makes the body parse as
                    // ResultWrapper<VoucherListResponse>.
                    return ApiClient2.requestVoucherList(new TypeToken<ResultWrapper<VoucherListResponse>>() {
                    }.getType(), keyword, page, pageSize);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    // Debug builds print the cause, then a RequestException with a fixed message
                    // is thrown.
                    throw new RequestException("代金券列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (VoucherListResponse) data);
            }

            public void handleResult(String msg, VoucherListResponse voucherListResponse) {
                // The response is forwarded unchanged, with no status shift.
                actionCallBack.onActionResult(1, voucherListResponse);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // A fixed toast text is used only when the server message is empty.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)代金券列表加载失败！");
                } else {
                    ToastUtils.show(msg);
                }
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        // The task is stored before execution so that cancelTask can reach it.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Returns for a missing or finished task; otherwise calls onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
