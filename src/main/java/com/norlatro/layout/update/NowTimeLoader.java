/*
 * Fetches the server's current time on a background RequestTask and passes it to the caller's
 * ActionCallBack. loadNowTime cancels any unfinished earlier request, then starts a task whose
 * doInBackground calls ApiClient2.requestNowTime. Success delivers code 1 with the parsed
 * NowTimeInfo, and failure delivers code 2 with a message.
 */
package com.norlatro.layout.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * @ClassName: NowTimeLoader
 * @Description: 获取服务器时间
 */
public class NowTimeLoader extends BaseController {

    /**
     * Last request started, kept so that cancelTask or the next load can stop it.
     */
    private RequestTask task;

    public NowTimeLoader(Context mContext) {
        super(mContext);
    }

    public void loadNowTime(final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(String message, Object wrapper) {
                handleNowTime(message, (NowTimeInfo) wrapper);
            }

            @Override
            public void onError(String message, ResultWrapper errorResult) {
                // Falls back to a fixed message when none was given, so code 2 always carries
                // text.
                if (TextUtils.isEmpty(message)) {
                    message = "(MixSDK)获取服务器时间失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }

            public void handleNowTime(String message, NowTimeInfo timeInfo) {
                // The NowTimeInfo object itself is passed as the second argument, not a message
                // string.
                callback.onActionResult(1, timeInfo);
            }

            @Override
            public ResultWrapper<NowTimeInfo> doInBackground() throws RequestException {
                ResultWrapper<NowTimeInfo> wrapper;
                try {
                    Type type = new TypeToken<ResultWrapper<NowTimeInfo>>() {
                    }.getType();
                    // Any exception is logged and rethrown as a RequestException with a fixed
                    // message.
                    wrapper = ApiClient2.requestNowTime(type);
                    return wrapper;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取服务器时间失败，请稍后再试");
                }
            }
        });
        // The pool executor runs the task in parallel with others; otherwise it joins AsyncTask's
        // default serial queue.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }


    public void cancelTask() {
        // Only unfinished tasks are cancelled, and cancellation is delegated to the task itself.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
