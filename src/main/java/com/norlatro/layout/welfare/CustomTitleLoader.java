/*
 * Loads the issue details of customised titles, filtered by role id, order, game id, zone id,
 * keyword, game type and rebate, through ApiClient.getTitleIssueList. loadCustomTitles cancels an
 * unfinished earlier task, builds a RequestTask for the query, and starts it. A
 * CustomizeTitleListInfo arrives as code 1. Missing data or a failed request arrives as code 2
 * with a message string.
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
import com.norlatro.layout.bean.welfare.CustomizeTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class CustomTitleLoader extends BaseController {
    private RequestTask requestTask;

    public CustomTitleLoader(Context context) {
        super(context);
    }

    /**
     * 定制称号发放详情
     */
    public void loadCustomTitles(final int roleid, final int order, final String gameid, final String zoneid, final String keyword, final int gametype, final int rebate, final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<CustomizeTitleListInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps CustomizeTitleListInfo as the wrapper's
                    // runtime type argument.
                    Type resultType = new TypeToken<ResultWrapper<CustomizeTitleListInfo>>() {
                    }.getType();
                    // The four int arguments (roleid, order, gametype, rebate) share one type, so
                    // swapping any two of them would still compile and silently send different
                    // values.
                    return ApiClient.getTitleIssueList(resultType, roleid, order, gameid, zoneid, keyword, gametype, rebate);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed before the cause is replaced by a fixed-message
                    // exception.
                    throw new RequestException("(MixSDK)获取定制称号-发放详情失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects CustomizeTitleListInfo. Null passes and becomes a failure in
                // deliverResult.
                deliverResult(url, (CustomizeTitleListInfo) data);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(url)) {
                    // Null or empty url becomes the fixed fallback message, and any other text is
                    // forwarded as is.
                    url = "(MixSDK)获取定制称号-发放详情失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // Null data is reported as code 2 with a fixed message, so code 1 always carries a
            // non-null list object.
            public void deliverResult(String url, CustomizeTitleListInfo data) {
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
     * Cancels only an existing task that has not finished, so repeated calls are harmless.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
