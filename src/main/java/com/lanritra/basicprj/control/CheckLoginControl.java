/*
 * Sends an account and password to the server for a login check on a background RequestTask. The
 * outcome goes to an ActionCallBack, as code 1 with the ResultWrapper or as code 2 with the
 * message. Each checkLogin call swaps in the new callback, cancels any unfinished earlier task,
 * and then starts a fresh one.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class CheckLoginControl extends BaseControl {

    public CheckLoginControl(Context mContext) {
        super(mContext);
    }

    /**
     * Shared with the task's onResponse, which reads this field at delivery time rather than the
     * callback passed to checkLogin.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public void cancelCheckLogin() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    public void checkLogin(String account, String password, ActionCallBack getCodeCallBack) {
        callback = getCodeCallBack;
        // The callback is replaced before cancelling, so if the old task still delivers a result,
        // that result reaches the new callback.
        cancelCheckLogin();
        requestTask = new RequestTask(context, new RequestCallBack() {


            @Override
            public ResultWrapper doInBackground() throws BaseYLException {
                try {
                    return RequestApi.checkLogin(ResultWrapper.class, account, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure is printed and replaced by a BaseYLException with a fixed
                // login-check failure text, so doInBackground never returns null.
                throw new BaseYLException("登录验证失败！");
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {
                // Success needs code 1 plus a non-null wrapper whose state is "1"; every other
                // outcome gives the callback code 2 with msg.
                if (code == 1) {
                    ResultWrapper resultBean = (ResultWrapper) resultData;
                    if (resultBean == null || !resultBean.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(2, msg);
                        }
                        return;
                    }
                    if (callback != null) {
                        // Success hands over the whole ResultWrapper, not an inner data field.
                        callback.onActionResult(1, resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onActionResult(2, msg);
                    }
                }
            }
        });
        // Runs on the shared thread pool when DeviceInfoUtil allows it, otherwise with plain
        // execute().
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
