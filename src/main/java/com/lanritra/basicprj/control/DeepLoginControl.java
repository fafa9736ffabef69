/*
 * Performs a login with a user id, token, signature, timestamp and extra string on a background
 * RequestTask. It reports the LoginResponse to an ActionCallBack as code 1, or the message as code
 * 2. deepLogin swaps in the new callback, cancels any unfinished earlier task, then starts a new
 * one; cancelDeepLogin can stop the latest task at any time.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.response.LoginResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class DeepLoginControl extends BaseControl {


    public DeepLoginControl(Context mContext) {
        super(mContext);
    }

    /**
     * onResponse reads this field at delivery time, so the callback from the most recent deepLogin
     * call receives the result.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;


    /**
     * Does nothing when no task was started or the latest one has already finished.
     */
    public void cancelDeepLogin() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * All five strings go unchanged to RequestApi.deepLogin; no checks or formatting happen here.
     */
    public void deepLogin(String userId, String token, String sign, String timestamp,
                          String extra, ActionCallBack getCodeCallBack) {
        callback = getCodeCallBack;
        cancelDeepLogin();
        requestTask = new RequestTask(context, new RequestCallBack() {


            @Override
            public LoginResponse doInBackground() throws BaseYLException {
                try {
                    return (LoginResponse) RequestApi.deepLogin(LoginResponse.class, userId, token, sign, timestamp, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception, including a failed cast to LoginResponse, ends here as a
                // BaseYLException with a fixed login-failure text.
                throw new BaseYLException("深度登录失败！");
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {
                // Success requires code 1, a non-null response and state "1"; otherwise the
                // callback gets code 2 with msg.
                if (code == 1) {
                    LoginResponse resultBean = (LoginResponse) resultData;
                    if (resultBean == null || !resultBean.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(2, msg);
                        }
                        return;
                    }
                    if (callback != null) {
                        // The whole LoginResponse is handed to the callback on success.
                        callback.onActionResult(1, resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onActionResult(2, msg);
                    }
                }
            }
        });
        // The thread-pool executor is used only when DeviceInfoUtil reports support; otherwise
        // execute() is used.
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }


}
