/*
 * Loads one page of feedback records on a background RequestTask and reports them to an
 * ActionCallBack. page, pageSize, isOrder and feedbackStatus go unchanged to
 * ApiClient2.getFeedbackRecords, and the response is typed as a ResultWrapper of
 * FeedbackRecordBean. onSuccess casts the payload, and onRecordsLoaded sends a non-null bean with
 * code 1. A null bean, like a request error, is shown as a toast and sent with code 2. Each call
 * stores its callback and cancels any unfinished previous request first.
 */
package com.norlatro.layout.servicecenter;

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

/**
 * @describe：反馈记录加载器
 */
public class FeedbackRecordLoader extends BaseController{

    /**
     * The anonymous handlers read this field when results arrive, not when the task is created, so
     * the newest callback wins.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public FeedbackRecordLoader(Context context) {
        super(context);
    }

    public void loadFeedbackRecords(final int page, final int pageSize, final int isOrder, final int feedbackStatus, ActionCallBack callback) {
        this.callback = callback;
        // Cancelling before the new task is built means that after a quick change of page or
        // filter, only the newest request stays tracked for cancellation.
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<FeedbackRecordBean> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<FeedbackRecordBean>>(){}.getType();
                    return ApiClient2.getFeedbackRecords(type, page, pageSize, isOrder, feedbackStatus);
                }catch (Exception e){
                    // The original exception is dropped, and only this fixed message is raised.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                FeedbackRecordBean recordBean = (FeedbackRecordBean) object;
                onRecordsLoaded(hit,recordBean);
            }

            protected void onRecordsLoaded(String hit,FeedbackRecordBean recordBean){
                if (recordBean != null) {
                    if (FeedbackRecordLoader.this.callback!=null){
                        FeedbackRecordLoader.this.callback.onActionResult(1,recordBean);
                    }
                } else {
                    // With no record bean, the hit string is shown as a toast and forwarded as the
                    // code 2 result.
                    ToastUtils.show(hit);
                    if (FeedbackRecordLoader.this.callback!=null){
                        FeedbackRecordLoader.this.callback.onActionResult(2,hit);
                    }
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                ToastUtils.show(error);
                if (FeedbackRecordLoader.this.callback!=null){
                    FeedbackRecordLoader.this.callback.onActionResult(2,error);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    public void cancelRequest() {
        if (requestTask!=null && requestTask.getStatus()!= AsyncTask.Status.FINISHED){
            requestTask.onCancel();
        }
    }
}
