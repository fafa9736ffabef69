/*
 * Fetches the floating-ball configuration, stores it in SessionManager and reports to an
 * ActionCallBack. The callback gets code 1 with the stored value on success, or code 2 with null
 * on failure. fetchFloatInfo cancels any unfinished earlier request held in the task field, then
 * always runs the new one on AsyncTask's shared thread pool.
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
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.nav.SessionManager;

public class AuthActionTask extends BaseController {
    /**
     * Overwritten on every fetch, so cancelTask only reaches the latest request.
     */
    RequestTask task;

    public AuthActionTask(Context context) {
        super(context);
    }

    public void fetchFloatInfo(final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the full
                    // ResultWrapper<FloatInfoResponse> type at runtime. The API call therefore
                    // receives the parameterized type rather than the erased ResultWrapper.
                    return ApiClient2.requestFloatInfo(new TypeToken<ResultWrapper<FloatInfoResponse>>() {
                    }.getType());
                } catch (Exception e) {
                    // The stack trace is printed only when GlobalConfig2.DEBUG is set. Callers
                    // always see the same fixed RequestException message.
                    if (GlobalConfig2.DEBUG)
                        e.printStackTrace();
                    throw new RequestException("悬浮球配置信息获取失败");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                // The cast relies on the success result being a FloatInfoResponse, which matches
                // the type token used in doInBackground.
                handleFloatInfo(message, (FloatInfoResponse) result);
            }

            public void handleFloatInfo(String message, FloatInfoResponse data) {
                SessionManager.setFloatInfo(data);
                // The callback receives the value read back from SessionManager after it is
                // stored, not the data argument itself.
                callBack.onActionResult(1, SessionManager.getFloatInfo());
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                // An empty or null server message falls back to a fixed toast text. A toast is
                // shown on every failure, whatever the debug flag.
                if (TextUtils.isEmpty(message))
                    ToastUtils.show("(MixSDK)悬浮球信息加载失败！");
                else
                    ToastUtils.show(message);
                // callBack is used without a null check, so callers must pass a non-null
                // ActionCallBack.
                callBack.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
