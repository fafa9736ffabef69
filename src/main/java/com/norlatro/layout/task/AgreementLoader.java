/*
 * Fetches one of three agreement documents, chosen by an integer type, off the main thread and
 * reports it through an ActionCallBack. loadAgreement stores the callback in a field, cancels any
 * unfinished request and starts a RequestTask whose callbacks read that field. Success maps to
 * result code 1 with the AgreementInfo, and failure maps to code 2 with the message.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * 获取三大协议
 *
 */

public class AgreementLoader extends BaseController {

    private RequestTask task;
    /**
     * Read when results arrive, not when the task is created, so a newer loadAgreement call
     * redirects an older task's results to the newer callback.
     */
    private ActionCallBack callBack;

    public AgreementLoader(Context mContext){
        super(mContext);
    }


    public void loadAgreement(ActionCallBack callBack, final int agreementType){
        this.callBack = callBack;
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<AgreementInfo> doInBackground() throws RequestException {
                try{
                    Type type = new TypeToken<ResultWrapper<AgreementInfo>>(){}.getType();
                    // Types 1, 2 and 3 select the endpoint; for any other value no request is made
                    // and doInBackground returns null.
                    if(agreementType == 1){
                        return ApiClient2.requestFirstAgreement(type);
                    }else if(agreementType == 2){
                        return ApiClient2.requestSecondAgreement(type);
                    }else if(agreementType == 3){
                        return ApiClient2.requestThirdAgreement(type);
                    }
                }catch (Exception e){
                    throw new RequestException("(MixSDK)通知服务端去重新获取实名认证状态失败");
                }
                return null;
            }

            public void onLoaded(String msg, AgreementInfo response) {
                if(AgreementLoader.this.callBack != null){
                    AgreementLoader.this.callBack.onActionResult(1, response);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if(AgreementLoader.this.callBack != null){
                    AgreementLoader.this.callBack.onActionResult(2, msg);
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                onLoaded(msg, (AgreementInfo) o);
            }
        });

        // Runs in parallel on the thread pool when the flag is set, otherwise serially via
        // execute().
        if(DeviceInfo.isSecureEnabled()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }


    public void cancelTask(){
        // Cancels only a PENDING or RUNNING task; a FINISHED one has already delivered its result.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }

}
