/*
 * Fetches the details of one gift by id in the background. The GiftDetailsBean is delivered with
 * code 1; otherwise a toast shows the message and code 2 carries it. loadGiftDetails stores the
 * callback in a field, cancels an unfinished earlier RequestTask, and starts a new one. The inner
 * methods read the field through GiftDetailsLoader.this, so a newer call redirects any later
 * delivery.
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
import com.norlatro.layout.bean.giftcenter.GiftDetailsBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class GiftDetailsLoader extends BaseController {

    private RequestTask task;
    private ActionCallBack callback;

    public GiftDetailsLoader(Context context) {
        super(context);
    }

    /**
     * The id is passed to ApiClient2.getGiftDetails as given; it is not checked for null or empty
     * here.
     */
    public void loadGiftDetails(final String id,final ActionCallBack callback) {
        this.callback = callback;
        cancelTask();
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<GiftDetailsBean> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the generic argument, so the body is parsed as
                    // ResultWrapper<GiftDetailsBean>.
                    Type giftType = new TypeToken<ResultWrapper<GiftDetailsBean>>() {
                    }.getType();
                    return ApiClient2.getGiftDetails(giftType, id);
                } catch (Exception e) {
                    // Every failure in the request maps to the same fixed message, and the
                    // exception itself is discarded.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                onGiftDetailsLoaded(msg, (GiftDetailsBean) result);
            }

            public void onGiftDetailsLoaded(String msg, GiftDetailsBean result) {
                // A null payload on the success path counts as failure: the message is shown and
                // sent with code 2.
                if (result != null) {
                    // Qualified access reads the field, not the captured parameter of the same
                    // name, so the latest stored callback receives the result.
                    if(GiftDetailsLoader.this.callback!=null){
                        GiftDetailsLoader.this.callback.onActionResult(1,result);
                    }
                } else {
                    ToastUtils.show(msg);
                    if(GiftDetailsLoader.this.callback!=null){
                        GiftDetailsLoader.this.callback.onActionResult(2,msg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The error is shown to the user first, whether or not a callback is present.
                ToastUtils.show(errorMsg);
                if(GiftDetailsLoader.this.callback!=null){
                    GiftDetailsLoader.this.callback.onActionResult(2,errorMsg);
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
        // Only a task that exists and has not FINISHED is cancelled before a new request or on
        // demand.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
