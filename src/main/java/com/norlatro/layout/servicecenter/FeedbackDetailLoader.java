/*
 * Fetches the details of one feedback record by id on a background RequestTask and passes them to
 * an ActionCallBack. The TypeToken asks for a ResultWrapper of FeedbackDetailsBean, and onSuccess
 * casts the payload to that bean before onDetailsLoaded decides the outcome. A null bean counts as
 * failure: the hit text is shown as a toast and sent with code 2. A non-null bean is sent with
 * code 1. Each call cancels the unfinished previous request and replaces the shared callback.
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
import com.norlatro.layout.bean.servicecenter.FeedbackDetailsBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * @describe：反馈记录详情加载器
 */
public class FeedbackDetailLoader extends BaseController{

    private ActionCallBack callback;
    private RequestTask requestTask;

    public FeedbackDetailLoader(Context context) {
        super(context);
    }

    /**
     * FeedbackId is captured by the background call. The callback goes into the field, so the
     * task's handlers always read the latest one.
     */
    public void loadFeedbackDetails(final int FeedbackId, ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<FeedbackDetailsBean> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<FeedbackDetailsBean>>(){}.getType();
                    return ApiClient2.getFeedbackDetails(type, FeedbackId);
                }catch (Exception e){
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                // The cast relies on the payload matching the TypeToken's type parameter; a null
                // payload passes through unchanged and is handled in onDetailsLoaded.
                FeedbackDetailsBean detailsBean = (FeedbackDetailsBean) object;
                onDetailsLoaded(hit,detailsBean);
            }

            // Turns a successful response with no data into an error: for a null bean, the hit
            // string is both shown as a toast and sent as code 2.
            protected void onDetailsLoaded(String hit,FeedbackDetailsBean detailsBean){
                if (detailsBean != null) {
                    if (FeedbackDetailLoader.this.callback!=null){
                        FeedbackDetailLoader.this.callback.onActionResult(1,detailsBean);
                    }
                } else {
                    ToastUtils.show(hit);
                    if (FeedbackDetailLoader.this.callback!=null){
                        FeedbackDetailLoader.this.callback.onActionResult(2,hit);
                    }
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                ToastUtils.show(error);
                if (FeedbackDetailLoader.this.callback!=null){
                    FeedbackDetailLoader.this.callback.onActionResult(2,error);
                }
            }
        });
        // Uses the shared thread pool when DeviceInfo.isSecureEnabled() is true, and the default
        // serial execute() otherwise.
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
