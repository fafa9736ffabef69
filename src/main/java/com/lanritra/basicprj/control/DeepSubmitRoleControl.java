/*
 * Submits a user's role information on a background RequestTask and reports code 1 with the
 * ResultWrapper, or code 2, to an ActionCallBack. submitRole stores the new callback, cancels any
 * unfinished earlier submission, and then starts a new one. Unlike the message passing in the
 * other requests here, failures reach the callback with a null payload.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class DeepSubmitRoleControl extends BaseControl {

    public DeepSubmitRoleControl(Context mContext) {
        super(mContext);
    }

    /**
     * Shared with onResponse, which reads it when the result arrives rather than using the
     * parameter of submitRole.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public void cancelSubmitRole() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    public void submitRole(String userId, RoleInfoBean roleInfo, ActionCallBack getCodeCallBack) {
        callback = getCodeCallBack;
        // Cancelling after the callback swap means a late result from an older submission would go
        // to the newest callback.
        cancelSubmitRole();
        requestTask = new RequestTask(context, new RequestCallBack() {


            @Override
            public ResultWrapper doInBackground() throws BaseYLException {
                try {
                    return RequestApi.deepSubmitGameData(ResultWrapper.class, userId, roleInfo);
                } catch (Exception e) {
                    // The exception is not printed; it is replaced directly by a BaseYLException
                    // with a fixed submission-failure text.
                    throw new BaseYLException("提交角色信息失败！");
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {
                // Success needs code 1 with a non-null wrapper in state "1".
                if (code == 1) {
                    ResultWrapper resultBean = (ResultWrapper) resultData;
                    if (resultBean == null || !resultBean.getState().equals("1")) {
                        if (callback != null) {
                            // Failures pass null instead of msg, so callers receive no server
                            // text.
                            callback.onActionResult(2, null);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onActionResult(1, resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onActionResult(2, null);
                    }
                }
            }
        });
        // The shared thread pool is used where supported, otherwise the default execute().
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
