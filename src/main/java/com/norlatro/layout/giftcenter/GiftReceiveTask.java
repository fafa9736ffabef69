/*
 * Claims one gift by id in the background. It delivers the GetGiftBean with code 1, or shows a
 * toast and sends code 2 with the message. receiveGift stores the callback in a field, cancels an
 * unfinished earlier RequestTask, then builds and runs a new one. The inner methods read the
 * callback through GiftReceiveTask.this, so results go to the callback from the latest call.
 */
package com.norlatro.layout.giftcenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class GiftReceiveTask extends BaseController {

    private RequestTask task;
    private ActionCallBack callback;

    public GiftReceiveTask(Context context) {
        super(context);
    }

    public void receiveGift(final String giftId,final ActionCallBack callback) {

        // Stored before cancelTask runs, so any delivery after this point goes to the new
        // callback.
        this.callback = callback;
        cancelTask();
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<GetGiftBean> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the generic argument, so the body is parsed as
                    // ResultWrapper<GetGiftBean>.
                    Type getType = new TypeToken<ResultWrapper<GetGiftBean>>() {
                    }.getType();
                    return ApiClient2.receiveGift(getType, giftId);
                } catch (Exception e) {
                    // Every failure of the claim request becomes one fixed RequestException
                    // message.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                onGiftReceived(msg, (GetGiftBean) result);
            }

            public void onGiftReceived(String msg, GetGiftBean result) {
                // A successful response without a payload is treated as a failed claim.
                if (result != null) {
                    if(GiftReceiveTask.this.callback!=null){
                        GiftReceiveTask.this.callback.onActionResult(1,result);
                    }
                } else {
                    // TextUtils.isEmpty is true for both null and "", so either case shows the
                    // fixed fallback text. The callback below still receives the raw msg, which
                    // may be null.
                    ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)领取失败" : msg);
                    if(GiftReceiveTask.this.callback!=null){
                        GiftReceiveTask.this.callback.onActionResult(2,msg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The error text is shown before notifying, even when no callback is set.
                ToastUtils.show(errorMsg);
                if(GiftReceiveTask.this.callback!=null){
                    GiftReceiveTask.this.callback.onActionResult(2,errorMsg);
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
        // Only a task that exists and has not FINISHED is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
