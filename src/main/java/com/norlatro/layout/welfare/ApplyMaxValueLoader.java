/*
 * Loads the list of selectable items for one rebate id through ApiClient.getRebateGearPropList and
 * reports it to an ActionCallBack. loadSelectableItems cancels an unfinished earlier task, builds
 * a RequestTask whose doInBackground makes the request, and starts it. The callback gets code 1
 * with an ApplyWelfareMaxValueInfo when data is present. Otherwise it gets code 2 with a message
 * string.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.ApplyWelfareMaxValueInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ApplyMaxValueLoader extends BaseController {

    private RequestTask requestTask;

    public ApplyMaxValueLoader(Context context) {
        super(context);
    }


    /**
     * 获取道具自选列表
     */
    public void loadSelectableItems(final ActionCallBack callback, final int rebateId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ApplyWelfareMaxValueInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps ApplyWelfareMaxValueInfo as the runtime type
                    // argument of the wrapper.
                    Type resultType = new TypeToken<ResultWrapper<ApplyWelfareMaxValueInfo>>() {
                    }.getType();
                    return ApiClient.getRebateGearPropList(resultType, rebateId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed, then the cause is dropped in favour of a
                    // fixed-message exception.
                    throw new RequestException("(MixSDK)获取道具自选列表失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects ApplyWelfareMaxValueInfo. Null passes the cast and is turned
                // into a failure by deliverResult.
                deliverResult(url, (ApplyWelfareMaxValueInfo) data);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                // Both a null and an empty url are replaced by the fixed fallback message, and any
                // other text is forwarded unchanged.
                if (TextUtils.isEmpty(url)) {
                    url = "(MixSDK)获取公告列表失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // Turns a successful response without data into a failure. Null data yields code 2
            // with a fixed message, so code 1 always carries a non-null object.
            public void deliverResult(String url, ApplyWelfareMaxValueInfo data) {
                if (null != callback) {
                    if (null != data) {
                        callback.onActionResult(1, data);
                    } else {
                        callback.onActionResult(2, "数据获取异常");
                    }
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it uses the default
        // executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Cancels only an existing, unfinished task. Calling this with no task or after completion
     * does nothing.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
