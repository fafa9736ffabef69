/*
 * Loads the exclusive-coin list off the main thread and passes it to an ActionCallBack as result
 * code 1. On failure it shows a toast and reports code 2 with null. Unlike the other loaders here,
 * it does not cancel a previous request before starting a new one, and it always runs on
 * AsyncTask's thread pool.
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
import com.norlatro.layout.bean.response.ExclusiveCoinResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

import java.lang.reflect.Type;

public class ExclusiveCoinLoader extends BaseController {

    /**
     * Package-visible and replaced on each load, so cancelTask reaches only the most recently
     * started task.
     */
    RequestTask task;

    public ExclusiveCoinLoader(Context mContext) {
        super(mContext);
    }


    public void loadExclusiveCoins(final ActionCallBack callback){
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try{
                    Type type = new TypeToken<ResultWrapper<ExclusiveCoinResponse>>(){}.getType();
                    return ApiClient2.requestExclusiveCoins(type);
                }catch (Exception e){
                    // The stack trace is printed only when GlobalConfig2.DEBUG is set; the user
                    // still gets the generic message.
                    if(GlobalConfig2.DEBUG){
                        e.printStackTrace();
                    }
                    throw new RequestException("专属币列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                onLoaded(msg, (ExclusiveCoinResponse) data);
            }

            public void onLoaded(String msg, ExclusiveCoinResponse response) {
                // callback is called without a null check here and in onError, so it must be
                // non-null.
                callback.onActionResult(1, response);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // Prefers the message from the task; an empty one falls back to a fixed text.
                if(TextUtils.isEmpty(msg)){
                    ToastUtils.show("(MixSDK)专属币列表获取失败！");
                }else{
                    ToastUtils.show(msg);
                }
                callback.onActionResult(2, null);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelTask(){
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }
}
