/*
 * Loads customer-service records on a background RequestTask. They are filtered by service id,
 * phone, label ids, a query string and an execution time range. Each loadServiceData call stores
 * its callback, cancels the unfinished previous request and starts a new one. On success the
 * untyped payload goes to the callback with code 1. On failure a toast is shown and the error text
 * goes to the callback with code 2.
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
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @describe：客服记录加载器
 */
public class ServiceRecordLoader extends BaseController{

    private RequestTask requestTask;
    /**
     * Shared with the task's handlers, which read it when results arrive, so the latest call's
     * callback receives them.
     */
    private ActionCallBack callback;

    public ServiceRecordLoader(Context context) {
        super(context);
    }

    public void loadServiceData(final int serviceId, final String phone, final List<String> labelIds, final String dataQuery, final String executeStart, final String executeEnd, ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>(){}.getType();
                   // All filters pass straight through with no null or empty checks, so how they
                   // are handled is left to ApiClient2.
                   return ApiClient2.queryServiceRecords( type, serviceId, phone, labelIds,
                            dataQuery, executeStart, executeEnd);
                }catch (Exception e){
                    // Any exception from the call is replaced by this fixed-message
                    // RequestException, and its cause is dropped.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                if (ServiceRecordLoader.this.callback!=null){
                    ServiceRecordLoader.this.callback.onActionResult(1,object);
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                // The error is shown as a toast here and also passed to the callback as code 2.
                ToastUtils.show(error);
                if (ServiceRecordLoader.this.callback!=null){
                    ServiceRecordLoader.this.callback.onActionResult(2,error);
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
