/*
 * Loads one page of the user's own gifts in the background. It gives the MyGiftBean to the caller
 * with code 1, or shows a toast and sends code 2 with the message. loadMyGifts stores the
 * callback, cancels an unfinished earlier RequestTask, builds the RequestCallBack, and executes
 * it. The inner methods reach the callback through MyGiftLoader.this, so the most recent caller's
 * callback receives the outcome.
 */
package com.norlatro.layout.giftcenter;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.giftcenter.MyGiftBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class MyGiftLoader extends BaseController {

    private RequestTask task;
    private ActionCallBack callback;

    public MyGiftLoader(Context context) {
        super(context);
    }

    // 请求我的礼包数据
    public void loadMyGifts(final int page, final int size,final ActionCallBack callback) {
        // Stored in a field so the anonymous callback, through MyGiftLoader.this, always reports
        // to the latest caller.
        this.callback = callback;
        cancelTask();
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<MyGiftBean> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the generic argument, so the response is parsed as
                    // ResultWrapper<MyGiftBean>.
                    Type my_center_type = new TypeToken<ResultWrapper<MyGiftBean>>() {
                    }.getType();
                    return ApiClient2.getMyGifts(my_center_type, page, size);
                } catch (Exception e) {
                    // Any exception, whatever its source, is replaced by one fixed
                    // RequestException message.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                onMyGiftsLoaded(msg, (MyGiftBean) result);
            }

            public void onMyGiftsLoaded(String msg, MyGiftBean result) {
                // Success with a null payload is handled as a failure: a toast with the server
                // message, then code 2.
                if (result != null) {
                    // The null check lets callers pass null to fire the request without listening
                    // for the result.
                    if(MyGiftLoader.this.callback!=null){
                        MyGiftLoader.this.callback.onActionResult(1,result);
                    }
                } else {
                    ToastUtils.show(msg);
                    if(MyGiftLoader.this.callback!=null){
                        MyGiftLoader.this.callback.onActionResult(2,msg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The error toast is shown regardless of whether a callback is registered.
                ToastUtils.show(errorMsg);
                if(MyGiftLoader.this.callback!=null){
                    MyGiftLoader.this.callback.onActionResult(2,errorMsg);
                }
            }
        };
        task = new RequestTask(mContext, callBack);
        // Uses the shared thread pool when DeviceInfo.isSecureEnabled() is true, and the default
        // execute() otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }

    public void cancelTask() {
        // Skips a null task and a task that has already FINISHED, so only a pending or running
        // request is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
