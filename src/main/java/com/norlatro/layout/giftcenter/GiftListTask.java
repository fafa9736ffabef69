/*
 * Loads one page of the gift center list in the background. It hands the GiftCenterBean to the
 * caller with code 1, or shows a toast and passes code 2 with the message. loadGiftCenter saves
 * the callback into a field, cancels an unfinished earlier RequestTask, then builds and runs a new
 * one. The inner methods read the callback through GiftListTask.this, so results always go to the
 * callback of the latest call.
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
import com.norlatro.layout.bean.giftcenter.GiftCenterBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class GiftListTask extends BaseController {

    private RequestTask task;
    private ActionCallBack callback;

    public GiftListTask(Context context) {
        super(context);
    }

    /**
     * page and size are passed to ApiClient2.getGiftCenter unchanged, with no range check here.
     */
    public void loadGiftCenter(final int page, final int size,final ActionCallBack callback) {
        this.callback = callback;
        cancelTask();
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<GiftCenterBean> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the generic argument, so the body is parsed as
                    // ResultWrapper<GiftCenterBean>.
                    Type centerType = new TypeToken<ResultWrapper<GiftCenterBean>>() {
                    }.getType();
                    return ApiClient2.getGiftCenter(centerType, page, size);
                } catch (Exception e) {
                    // Any exception from the request becomes one fixed RequestException message.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                onGiftCenterLoaded(msg, (GiftCenterBean) result);
            }

            public void onGiftCenterLoaded(String msg, GiftCenterBean result) {
                // A successful response with no payload is treated as failure: the server message
                // is shown as a toast and forwarded with code 2.
                if (result != null) {
                    // The qualifier is needed because the parameter named callback would otherwise
                    // be captured; the field may have been replaced by a later call.
                    if (GiftListTask.this.callback != null) {
                        GiftListTask.this.callback.onActionResult(1, result);
                    }
                } else {
                    ToastUtils.show(msg);
                    if (GiftListTask.this.callback != null) {
                        GiftListTask.this.callback.onActionResult(2, msg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                // The toast appears before the caller is notified, so the user sees the error even
                // when no callback is set.
                ToastUtils.show(errorMsg);
                if (GiftListTask.this.callback != null) {
                    GiftListTask.this.callback.onActionResult(2, errorMsg);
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
        // A null or FINISHED task needs no cancelling, so only a pending or running request is
        // stopped.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
