/*
 * Loads advert data for a slot position off the main thread and reports it through an
 * ActionCallBack. loadAdvert cancels the previous request, then builds a RequestTask whose
 * callback fetches and parses the response. Success maps to result code 1 with the AdvertInfo, and
 * failure maps to code 2 with a message.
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
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

/**
 * 获取广告数据
 *
 */

public class AdvertLoader extends BaseController {

    private RequestTask task;

    public AdvertLoader(Context mContext){
        super(mContext);
    }


    /**
     * callBack is used without a null check on success, so it must be non-null. The earlier
     * request is cancelled first so that only one load runs per loader.
     */
    public void loadAdvert(final ActionCallBack callBack, final int position){
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<AdvertInfo> doInBackground() throws RequestException {
                try{
                    return ApiClient2.requestAdvert(new TypeToken<ResultWrapper<AdvertInfo>>(){}.getType(), position);
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception from the request or from parsing is rethrown as a
                    // RequestException carrying a user-facing message.
                    throw new RequestException("(MixSDK)获取广告数据失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                onLoaded(msg, (AdvertInfo) o);
            }

            public void onLoaded(String msg, AdvertInfo advertData) {
                callBack.onActionResult(1, advertData);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // An empty message from the task is replaced by a default text, so the callback
                // never gets an empty string.
                if(TextUtils.isEmpty(msg)){
                    msg = "(MixSDK)获取广告数据失败，请稍后再试";
                }
                if(callBack != null){
                    callBack.onActionResult(2, msg);
                }
            }
        });

        // When the flag is set, the task runs in parallel on AsyncTask's thread pool; otherwise
        // execute() queues it on the serial executor behind other AsyncTasks.
        if(DeviceInfo.isSecureEnabled()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }


    public void cancelTask(){
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }

}
