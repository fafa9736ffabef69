/*
 * Submits the player's role information together with a token to the server in the background. It
 * reports code 1 with the returned ResultWrapper on success, or code 2 with null on failure.
 * submitRoleInfo stores the callback, cancels an unfinished earlier task, builds a
 * RequestCallBack, and picks V2LoginTask or StandardLoginTask from MixSDK.isV2JHState() before
 * starting it.
 */
package com.norlatro.layout.server;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.LoginTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.StandardLoginTask;
import com.norlatro.layout.base.V2LoginTask;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DeviceInfo;

public class RoleInfoSubmitter extends BaseController {

    private LoginTask task;
    private ActionCallBack callback;

    public RoleInfoSubmitter(Context context) {
        super(context);
    }

    public void submitRoleInfo(final String token,final RoleInfo roleInfo,ActionCallBack actionCallBack) {
        this.callback=actionCallBack;
        // Cancelling before the task field is overwritten keeps only one submission in flight per
        // instance.
        cancelTask();

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient2.submitRoleInfo(ResultWrapper.class, token,roleInfo);
                } catch (Exception e) {
                    // Any exception from the API call, whatever its cause, is turned into a
                    // RequestException with one fixed message.
                    throw new RequestException("提交角色信息失败！");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                ResultWrapper  resultWrapper = (ResultWrapper) result;
                if(callback!=null){
                    callback.onActionResult(1,resultWrapper);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if(callback!=null){
                    // Failure passes null instead of errorMsg, so callers of this class never
                    // receive the error text.
                    callback.onActionResult(2,null);
                }
            }
        };
        if(MixSDK.isV2JHState()){
            task = new V2LoginTask(mContext, callBack);
        }else {
            task = new StandardLoginTask(mContext, callBack);
        }
        // The executor depends on DeviceInfo.isSecureEnabled(): the shared thread pool when it is
        // true, the default execute() otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public void cancelTask() {
        // Only a task that exists and has not FINISHED is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
