/*
 * Fetches the top notice on a background RequestTask, shows it as a floating warning when it has
 * text, and reports to an optional ActionCallBack with code 1 on success or 2 on failure.
 * loadTopContent calls cancelTask before building a new task, so the requestTask field always
 * holds the latest request.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.util.DeviceInfo;

public class PayActionTask extends BaseController {
    private RequestTask requestTask;

    public PayActionTask(Context context) {
        super(context);
    }

    public void loadTopContent(final ActionCallBack actionCallBack) {
        cancelTask();
        this.requestTask = new RequestTask(this.mContext, new RequestCallBack<TopContentInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<TopContentInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // ResultWrapper<TopContentInfo> for parsing; any exception is printed and
                    // rethrown as a RequestException with a fixed message.
                    return ApiClient2.requestTopContent(new TypeToken<ResultWrapper<TopContentInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取顶部消息失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (TopContentInfo) data);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // A blank message is replaced by the fixed fallback text before it reaches the
                // callback with code 2.
                if (TextUtils.isEmpty(msg)) {
                    msg = "(MixSDK)获取顶部消息失败，请稍后再试";
                }
                ActionCallBack actionCallBack2 = actionCallBack;
                if (actionCallBack2 != null) {
                    actionCallBack2.onActionResult(2, msg);
                }
            }

            public void handleResult(String msg, TopContentInfo topContentInfo) {
                // The warning shows only for non-empty content, but the callback below still gets
                // code 1 with the object, which may be null.
                if (topContentInfo != null && !TextUtils.isEmpty(topContentInfo.getTopContent())) {
                    FloatWindowManager.getInstance().showTopWarn(PayActionTask.this.mContext, topContentInfo);
                }
                ActionCallBack actionCallBack2 = actionCallBack;
                if (actionCallBack2 != null) {
                    actionCallBack2.onActionResult(1, topContentInfo);
                }
            }
        });
        // With the flag set the task runs on the shared thread pool beside other tasks; otherwise
        // execute queues it on AsyncTask's default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            this.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.requestTask.execute(new Void[0]);
        }
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Returns when nothing has started or the last task already finished; a pending or running
        // task goes to onCancel.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
