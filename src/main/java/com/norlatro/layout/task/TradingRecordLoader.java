/*
 * Loads a page of trading records for a time range off the main thread and reports them through an
 * ActionCallBack as result code 1 with the TradingCenterResponse. On failure it shows a toast with
 * the task's message or a default, and reports code 2 with null. Each call cancels the unfinished
 * previous request, and tasks always run on AsyncTask's thread pool.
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
import com.norlatro.layout.bean.response.TradingCenterResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

import java.lang.reflect.Type;

public class TradingRecordLoader extends BaseController {

    RequestTask task;

    public TradingRecordLoader(Context mContext) {
        super(mContext);
    }


    /**
     * startTime, endTime, page and pageSize are passed to the API unchanged. callback is used
     * without a null check, so it must be non-null.
     */
    public void loadTradingRecords(final ActionCallBack callback, final String startTime, final String endTime, final int page, final int pageSize){
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try{
                    Type type = new TypeToken<ResultWrapper<TradingCenterResponse>>(){}.getType();
                    return ApiClient2.requestTradingRecords(type, startTime, endTime, page, pageSize);
                }catch (Exception e){
                    // Stack traces are printed only when GlobalConfig2.DEBUG is set.
                    if(GlobalConfig2.DEBUG){
                        e.printStackTrace();
                    }
                    throw new RequestException("订单交易记录获取失败");
                }
            }

            public void onLoaded(String msg, TradingCenterResponse response) {
                callback.onActionResult(1, response);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // A non-empty message from the task wins over the fixed fallback text.
                if(TextUtils.isEmpty(msg)){
                    ToastUtils.show("(MixSDK)订单交易记录获取失败！");
                }else{
                    ToastUtils.show(msg);
                }
                callback.onActionResult(2, null);
            }

            @Override
            public void onSuccess(String msg, Object o) {
                onLoaded(msg, (TradingCenterResponse) o);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * PENDING or RUNNING tasks are cancelled; FINISHED ones are ignored.
     */
    public void cancelTask(){
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }
}
