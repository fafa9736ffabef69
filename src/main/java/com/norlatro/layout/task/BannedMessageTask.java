/*
 * Loads one page of banned or violation messages, chosen by page number and page size, and reports
 * it through an ActionCallBack. The request runs as a RequestTask. A non-null BannedMessageBean is
 * forwarded as code 1, while a null payload or an error is shown as a toast and reported as code 2
 * with its message. Each load cancels the unfinished previous one through the shared loadTask
 * field.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.BannedMessageBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

// 违规/封禁信息加载任务
public class BannedMessageTask extends BaseController {
    private RequestTask loadTask;
    private ActionCallBack callback;

    public BannedMessageTask(Context context) {
        super(context);
    }

    public void loadBannedMessage(final int page, final int pageSize, ActionCallBack callback) {
        // Qualified with the class name because the parameter of the same name shadows the field.
        // The anonymous callbacks below read the field, not the parameter.
        BannedMessageTask.this.callback = callback;
        cancelPending();
        loadTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<BannedMessageBean> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<BannedMessageBean>>() {
                    }.getType();
                    // page and pageSize are passed unchanged with no range check, so the caller
                    // must supply whatever numbering the request expects.
                    return ApiClient2.getBannedMessages(type, page, pageSize);
                } catch (Exception e) {
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                handleResult(resultMsg, (BannedMessageBean) result);
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The message is toasted here and also passed to the listener with code 2.
                ToastUtils.show(errorMsg);
                if (BannedMessageTask.this.callback != null) {
                    BannedMessageTask.this.callback.onActionResult(2, errorMsg);
                }
            }

            private void handleResult(String resultMsg, BannedMessageBean result) {
                // A success with no data is treated like an error. For example, a null payload
                // with message m shows m and reports (2, m).
                if (result != null) {
                    // 数据加载成功
                    if (BannedMessageTask.this.callback != null) {
                        BannedMessageTask.this.callback.onActionResult(1, result);
                    }
                } else {
                    ToastUtils.show(resultMsg);
                    if (BannedMessageTask.this.callback != null) {
                        BannedMessageTask.this.callback.onActionResult(2, resultMsg);
                    }
                }
            }
        });
        // In secure mode the task runs on the shared thread pool; otherwise it goes on AsyncTask's
        // default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    public void cancelPending() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }
}
