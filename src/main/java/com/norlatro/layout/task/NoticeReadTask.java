/*
 * Marks one notice as read for a user and reports the outcome through an ActionCallBack. Success
 * gives code 1 with the request result, and failure gives code 2 with null. markNoticeRead first
 * cancels any unfinished earlier request held in the task field. It then runs the new one on
 * AsyncTask's shared thread pool, where the captured noticeId and userId are sent with the call.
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
import com.norlatro.layout.constant.GlobalConfig2;

public class NoticeReadTask extends BaseController {
    RequestTask task;

    public NoticeReadTask(Context context) {
        super(context);
    }

    public void markNoticeRead(final String noticeId, final String userId, final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // noticeId and userId are passed through unchanged, with no empty check made
                    // here.
                    return ApiClient2.markNoticeRead(new TypeToken<ResultWrapper>() {
                    }.getType(), noticeId, userId);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG)
                        e.printStackTrace();
                    // Every exception is collapsed into one fixed RequestException message. The
                    // stack trace is printed only when GlobalConfig2.DEBUG is set.
                    throw new RequestException("公告标记为已读标记失败！");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                // callBack is invoked without a null check, so a non-null ActionCallBack is
                // required.
                callBack.onActionResult(1, result);
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                // Failure toasts appear only when GlobalConfig2.DEBUG is set. In other builds a
                // failed mark is silent to the user, but the callback still gets code 2.
                if (GlobalConfig2.DEBUG) {
                    if (TextUtils.isEmpty(message))
                        ToastUtils.show("(MixSDK)公告读取失败！");
                    else
                        ToastUtils.show(message);
                }
                callBack.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
