/*
 * Sends a points exchange request off the main thread and reports the outcome through an
 * ActionCallBack. exchangeCoins saves the callback in a field, cancels any unfinished request and
 * starts a RequestTask. The reply counts as success only when its status is "1": that shows a
 * toast and reports result code 1. Every other outcome reports code 2 with null.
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
import com.norlatro.layout.bean.ExchangeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * 兑换
 */

public class ExchangeTask extends BaseController {

    /**
     * Shared with the running task's callbacks, which read it at delivery time, so calling
     * exchangeCoins again redirects a still-running task's result.
     */
    private ActionCallBack callBack;
    private RequestTask task;

    public ExchangeTask(Context mContext){
        super(mContext);
    }


    public void exchangeCoins(ActionCallBack callback){
        this.callBack = callback;
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ExchangeInfo> doInBackground() throws RequestException {
                try{
                    Type type = new TypeToken<ResultWrapper<ExchangeInfo>>(){}.getType();
                    return ApiClient2.requestExchange(type);
                }catch (Exception e){
                    throw new RequestException("(MixSDK)积分兑换失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                onLoaded(msg, (ExchangeInfo) o);
            }

            public void onLoaded(String msg, ExchangeInfo exchangeInfo) {
                // A null body or any status other than "1", for example "0", is treated as
                // failure: no toast is shown and code 2 is sent with null.
                if(exchangeInfo != null && "1".equals(exchangeInfo.getStatus())){
                    ToastUtils.show("(MixSDK)积分兑换成功，请到个人中心-我的存号箱查收");
                    if(callBack != null){
                        callBack.onActionResult(1, exchangeInfo);
                    }
                }else{
                    if(callBack != null){
                        callBack.onActionResult(2, null);
                    }
                }

            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if(callBack != null){
                    callBack.onActionResult(2, null);
                }
            }
        });

        // Uses the thread pool when the flag is set, otherwise the serial execute().
        if(DeviceInfo.isSecureEnabled()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }

    }


    public void cancelTask(){
        // PENDING and RUNNING tasks are cancelled; FINISHED ones are skipped.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }
}
