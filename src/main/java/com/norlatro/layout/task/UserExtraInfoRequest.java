/*
 * Loads the current user's extra information on a background RequestTask from the thread pool. It
 * reports to the ActionCallBack with code 1 and the parsed data, or code 2 with null after a
 * toast. Each load cancels the previous unfinished task first.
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
import com.norlatro.layout.bean.UserOtherInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig2;

public class UserExtraInfoRequest extends BaseController {
    RequestTask requestTask;

    public UserExtraInfoRequest(Context context) {
        super(context);
    }

    public void loadUserExtraInfo(final ActionCallBack actionCallBack) {
        cancelTask();
        RequestTask requestTask = new RequestTask(this.mContext, new RequestCallBack<UserOtherInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // No arguments are sent; the TypeToken subclass makes the body parse as
                    // ResultWrapper<UserOtherInfo>. Debug builds print the cause before the fixed
                    // RequestException is thrown.
                    return ApiClient2.requestUserOtherInfo(new TypeToken<ResultWrapper<UserOtherInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    if (GlobalConfig2.DEBUG) {
                        e.printStackTrace();
                    }
                    throw new RequestException("用户附加信息获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The data is forwarded without a cast or any processing; actionCallBack is called
                // without a null check, so it must be supplied.
                actionCallBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper resultWrapper) {
                // An empty server message is replaced by a fixed toast text.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("(MixSDK)用户附加信息获取失败！");
                } else {
                    ToastUtils.show(msg);
                }
                // On failure the callback always gets code 2 with null, after the toast.
                actionCallBack.onActionResult(2, null);
            }
        });
        this.requestTask = requestTask;
        // This thread-pool run happens after the field is set, so cancelTask can reach the task
        // while it runs.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void cancelTask() {
        RequestTask requestTask = this.requestTask;
        // Nothing to cancel when no task exists or it already finished.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        this.requestTask.onCancel();
    }
}
