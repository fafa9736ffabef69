/*
 * Fetches pre-login data for an app id on a background RequestTask and reports it to an
 * ActionCallBack, as code 1 with the bean's data or as code 2 with a message. doInBackground calls
 * RequestApi.beforeLogin and turns any exception into a null result. onResponse then checks both
 * the task's result code and the bean's state. The callback and the task are kept in fields, so
 * cancelBeforeLogin can reach the latest task.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.response.BeforeLoginDataBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

/**
 * 获取游戏登陆之前的信息
 */
public class BeforeLoginControl extends BaseControl {

    public BeforeLoginControl(Context mContext) {
        super(mContext);
    }

    /**
     * onResponse reads this field rather than the method parameter, so a later requestBeforeLogin
     * call also redirects a still-pending result of an earlier task to the new callback.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    /**
     * Only a task that exists and has not reached FINISHED is cancelled; calling this before any
     * request or after completion does nothing.
     */
    public void cancelBeforeLogin() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * Each call builds a new task and overwrites requestTask; an earlier task is not cancelled
     * first.
     */
    public void requestBeforeLogin(String appId, ActionCallBack callBack) {
        callback = callBack;
        requestTask = new RequestTask(context, new RequestCallBack() {

            @Override
            public BeforeLoginDataBean doInBackground() {
                BeforeLoginDataBean beforeLoginDataBean = null;
                try {
                    // Any exception, including a failed cast, is swallowed and the task returns
                    // null, which onResponse reports as code 2 with msg.
                    beforeLoginDataBean = (BeforeLoginDataBean) RequestApi.beforeLogin(BeforeLoginDataBean.class, appId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return beforeLoginDataBean;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {
                try {
                    // Code 1 alone is not success: the bean must also be non-null with state "1",
                    // otherwise the callback gets code 2 with msg.
                    if (code == 1) {
                        BeforeLoginDataBean beforeLoginDataBean = (BeforeLoginDataBean) resultData;
                        if (beforeLoginDataBean == null || !beforeLoginDataBean.getState().equals("1")) {
                            if (callback != null) {
                                callback.onActionResult(2, msg);
                            }
                            return;
                        }
                        if (callback != null) {
                            // Success passes only getData() to the callback, not the whole bean.
                            callback.onActionResult(1, beforeLoginDataBean.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onActionResult(2, msg);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown while reading the response, such as a failed cast, reach
                    // this catch and are reported as code 2 with a fixed parsing-error text.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onActionResult(2, "数据解析异常");
                    }
                }
            }
        });
        // When supported, the task runs on the shared AsyncTask thread pool; otherwise the default
        // execute() path is used.
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

}
