/*
 * Loads one page of feedback records filtered by login type and game type, and reports it through
 * an ActionCallBack. A RequestTask runs the query. A non-null FeedbackRecordBean becomes code 1,
 * while an empty payload or a failure is toasted and reported as code 2 with its message. Each
 * call cancels the unfinished previous task through the shared loadTask field and replaces the
 * shared listener.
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
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

// 反馈记录加载任务
public class FeedbackRecordTask extends BaseController {
    private RequestTask loadTask;
    private ActionCallBack callback;

    public FeedbackRecordTask(Context context) {
        super(context);
    }

    public void loadFeedbackRecord(final int loginType, final int gameType, final int page, final int pageSize, final ActionCallBack callback) {
        // Qualified with the class name because the parameter shadows the field. The anonymous
        // callbacks read the field, so they see the latest listener.
        FeedbackRecordTask.this.callback = callback;
        cancelPending();
        loadTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<FeedbackRecordBean> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<FeedbackRecordBean>>() {
                    }.getType();
                    // All four ints are passed unchanged, so the caller owns their meaning and
                    // range. An exception of any kind becomes the fixed load-failure message.
                    return ApiClient2.getFeedbackRecords(type, loginType, gameType, page, pageSize);
                } catch (Exception e) {
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The toast is shown even when errorMsg is empty, and the same text goes to the
                // listener with code 2.
                ToastUtils.show(errorMsg);
                if (FeedbackRecordTask.this.callback != null) {
                    FeedbackRecordTask.this.callback.onActionResult(2, errorMsg);
                }
            }

            private void handleRecord(String resultMsg, FeedbackRecordBean result) {
                // Null data counts as a failure. For example, a success with no payload and
                // message m toasts m and reports (2, m).
                if (result != null) {
                    // 数据加载成功
                    if (FeedbackRecordTask.this.callback != null) {
                        FeedbackRecordTask.this.callback.onActionResult(1, result);
                    }
                } else {
                    ToastUtils.show(resultMsg);
                    if (FeedbackRecordTask.this.callback != null) {
                        FeedbackRecordTask.this.callback.onActionResult(2, resultMsg);
                    }
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                // The cast relies on the token above, which declares FeedbackRecordBean as the
                // wrapper's data type.
                handleRecord(resultMsg, (FeedbackRecordBean) result);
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
