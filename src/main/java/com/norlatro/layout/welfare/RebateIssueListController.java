/*
 * Loads a rebate issue list through ApiClient.getRebateIssueList with a RebateIssueListRequestBody
 * on a RequestTask, then reports it to an ActionCallBack. A new call first cancels any unfinished
 * previous task. A failure that has no message is reported with a fixed fallback message instead
 * of an empty string.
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
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RebateIssueListController extends BaseController {
    
    private RequestTask requestTask;

    public RebateIssueListController(final Context context) {
        super(context);
    }

    public void requestRebateIssueList(final ActionCallBack callback, final RebateIssueListRequestBody requestBody) {
        cancelRequest();
        
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper<RebateIssueListInfo> doInBackground() throws RequestException {
                // The return sits inside try; when the call throws, the catch only prints the
                // trace and control falls through to the throw below, so every failure leaves as a
                // RequestException with an empty message.
                try {
                    Type type = new TypeToken<ResultWrapper<RebateIssueListInfo>>() {}.getType();
                    ResultWrapper<RebateIssueListInfo> result = ApiClient.getRebateIssueList(type, requestBody);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw new RequestException("");
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String message, Object result) {
                // Casts to RebateIssueListInfo; a different runtime type throws ClassCastException
                // here.
                handleIssueList(message, (RebateIssueListInfo) result);
            }

            // result codes: 1 = success, 2 = failure
            void handleIssueList(String message, RebateIssueListInfo info) {
                // Code 1 needs a non-null info with a non-null list, and an empty list passes.
                // Otherwise code 2 is sent with an empty string, not the fallback text.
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
                // Null or empty messages are replaced by the fixed fallback text before code 2 is
                // reported.
                if (TextUtils.isEmpty(message)) {
                    message = "(DemoKit)获取发放列表失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, message);
                }
            }
        });

        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    public void cancelRequest() {
        // Only a task that exists and is not FINISHED gets onCancel.
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
