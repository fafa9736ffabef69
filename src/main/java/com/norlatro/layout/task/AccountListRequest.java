/*
 * Requests a list of account strings matching a query key and value, then passes it to the
 * ActionCallBack stored in a field, with code 1 on success or code 2 with null after a toast. Each
 * load cancels the previous unfinished task first. The executor then depends on the DeviceInfo
 * secure flag.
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
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.util.ArrayList;

/**
 * 账号专用请求类
 */
public class AccountListRequest extends BaseController {
    /**
     * Set on every load and read when results arrive, so any result is delivered to the most
     * recently supplied callback; may be null.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public AccountListRequest(Context context) {
        super(context);
    }

    public void loadAccountList(final String queryKey, final String queryValue, ActionCallBack actionCallBack) {
        // The callback is stored before cancelTask, so the old task can no longer reach the old
        // callback through this field.
        this.callback = actionCallBack;
        cancelTask();
        this.requestTask = new RequestTask(this.mContext, new RequestCallBack<ArrayList<String>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<ArrayList<String>> doInBackground() throws RequestException {
                try {
                    // queryKey and queryValue go to the server unchanged, and the response parses
                    // as ResultWrapper<ArrayList<String>>. Any exception becomes a
                    // RequestException without being printed.
                    return ApiClient2.requestAccountList(new TypeToken<ResultWrapper<ArrayList<String>>>() {
                    }.getType(), queryKey, queryValue);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)获取账号列表信息失败，请稍后重试！");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // Raw cast of the parsed data; handleResult treats it as a list of strings.
                handleResult(msg, (ArrayList) data);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)获取账号列表信息失败，请稍后重试");
                } else {
                    ToastUtils.show(msg);
                }
                if (AccountListRequest.this.callback != null) {
                    AccountListRequest.this.callback.onActionResult(2, null);
                }
            }

            public void handleResult(String msg, ArrayList<String> arrayList) {
                if (AccountListRequest.this.callback != null) {
                    AccountListRequest.this.callback.onActionResult(1, arrayList);
                }
            }
        });
        // The flag selects the shared thread pool; otherwise the task is queued on AsyncTask's
        // serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            this.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.requestTask.execute(new Void[0]);
        }
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Only a task that exists and has not finished is passed to onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
