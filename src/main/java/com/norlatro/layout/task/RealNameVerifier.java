/*
 * Submits an ID number for real-name verification off the main thread and reports the result
 * through an ActionCallBack. On success, the verified flag from the response is copied into the
 * session's user info before result code 1 is delivered with the RealNameVerifiedInfo. On failure,
 * code 2 carries a message. Each call cancels the unfinished previous request.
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
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * 实名认证
 *
 */

public class RealNameVerifier extends BaseController {

    private RequestTask task;

    public RealNameVerifier(Context mContext){
        super(mContext);
    }


    /**
     * callBack is used without a null check on success, so it must be non-null.
     */
    public void verifyRealName(final ActionCallBack callBack, final String idNumber){
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<RealNameVerifiedInfo> doInBackground() throws RequestException {
                try{
                    Type type = new TypeToken<ResultWrapper<RealNameVerifiedInfo>>(){}.getType();
                    // idNumber is captured from the call and sent as given.
                    return ApiClient2.requestRealNameVerify(type, idNumber);
                }catch (Exception e){
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                onLoaded(msg, (RealNameVerifiedInfo) o);
            }

            public void onLoaded(String msg, RealNameVerifiedInfo t) {
                // Updates the session only when user info exists, so SessionManager reflects the
                // new verification state before the callback runs.
                if(SessionManager.getUserInfo() != null){
                    SessionManager.getUserInfo().setIsIdVerified(t.getIsIdVerified());
                }
                callBack.onActionResult(1, t);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // An empty task message falls back to a default text.
                if(TextUtils.isEmpty(msg)){
                    msg = "(MixSDK)获取实名认证信息失败，请稍后再试";
                }
                if(callBack != null){
                    callBack.onActionResult(2, msg);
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
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            // Only tasks that have not FINISHED are cancelled.
            task.onCancel();
        }
    }

}
