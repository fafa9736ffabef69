/*
 * Sends a red-dot status update for a user, either for a whole red-dot type or, when an id is
 * given, for one item. The outcome goes to an ActionCallBack as code 1 with the result or code 2
 * with null. updateRedDotStatusDefault is the type-level shortcut. Every call first cancels any
 * unfinished request held in the task field, then runs the new one on AsyncTask's shared thread
 * pool.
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
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

import java.lang.reflect.Type;

public class RedDotStatusTask extends BaseController {
    RequestTask task;

    public RedDotStatusTask(Context context) {
        super(context);
    }

    public void updateRedDotStatus(final ActionCallBack callBack, final String redType,
                                   final String userId, final String token,
                                   final String id) {
        // Only the latest request is tracked, so starting a new update cancels one still in
        // flight.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The same raw ResultWrapper type is used for both endpoints.
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    // TextUtils.isEmpty treats null and "" alike. Either one takes the type-level
                    // call, which ignores token. Any other id, for example "42", uses the item
                    // call with token and id.
                    if (TextUtils.isEmpty(id))
                        return ApiClient2.updateRedDotStatus(type, redType, userId);
                    else
                        return ApiClient2.updateRedDotStatusForItem(type, redType, userId, token, id);
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG)
                        e.printStackTrace();
                    // Every exception becomes one fixed RequestException message. The stack trace
                    // is printed only when GlobalConfig2.DEBUG is set.
                    throw new RequestException("红点信息状态修改失败");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                // callBack is invoked without a null check, so callers must pass a non-null
                // ActionCallBack.
                callBack.onActionResult(1, result);
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                // The error message and wrapper are dropped. No toast is shown, and the callback
                // only gets (2, null).
                callBack.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateRedDotStatusDefault(final ActionCallBack callBack, final String redType,
                                          final String userId) {
        // Passing null for both token and id always routes the update to the type-level request.
        updateRedDotStatus(callBack, redType, userId, null, null);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
