/*
 * Loads a rebate gear list through ApiClient.getRebateGearList with a caller-built
 * RebateGearListRequestBody on a RequestTask, and reports it to an ActionCallBack. Each call
 * cancels the unfinished previous task first. Success is code 1 only when both the info and its
 * list are present; anything else, including a request error, is code 2.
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
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.RebateGearListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RebateGearListController extends BaseController {
    
    private RequestTask requestTask;

    public RebateGearListController(Context context) {
        super(context);
    }

    /**
     * requestBody is captured by the anonymous callback and read later on the background thread,
     * not when this method runs.
     */
    public void requestRebateGearList(final ActionCallBack callback, final RebateGearListRequestBody requestBody) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            
            @Override
            public ResultWrapper<RebateGearListInfo> doInBackground() throws RequestException {
                ResultWrapper<RebateGearListInfo> result;
                try {
                    Type type = new TypeToken<ResultWrapper<RebateGearListInfo>>() {}.getType();
                    result = ApiClient.getRebateGearList(type, requestBody);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions are collapsed into a RequestException with an empty message.
                    throw new RequestException("");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String message, Object result) {
                this.handleGearList(message, (RebateGearListInfo) result);
            }

            // result codes: 1 = success, 2 = failure
            public void handleGearList(String message, RebateGearListInfo info) {
                // Both checks are needed: a null info and an info whose getList() is null each
                // report code 2 with an empty string. An empty but non-null list still counts as
                // success.
                if (info != null && info.getList() != null) {
                    if (callback != null) {
                        callback.onActionResult(1, info);
                    }
                } else {
                    callback.onActionResult(2, "");
                }
            }

            @Override
            public void onError(String message, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(message)) {
                    // A null or empty message is sent as an empty string.
                    message = "";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }
        });
        // isSecureEnabled() selects the shared thread pool; otherwise execute runs the task on the
        // default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    public void cancelRequest() {
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
