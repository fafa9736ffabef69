/*
 * Loads one page of exchange records for a rebate id, zone id and role id through
 * ApiClient.getExchangeRecordPage and reports it to an ActionCallBack. loadExchangeRecords cancels
 * any unfinished earlier task, builds a RequestTask for the page request, and starts it. A
 * non-null ExchangeRecordListInfo arrives as code 1. Missing data or a failed request arrives as
 * code 2 with a message string.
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
import com.norlatro.layout.bean.welfare.ExchangeRecordListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ExchangeRecordLoader extends BaseController {

    private RequestTask requestTask;


    public ExchangeRecordLoader(Context context) {
        super(context);
    }

    /**
     * 兑换记录-兑换记录
     */
    public void loadExchangeRecords(final int rebateid, final String zoneId, final String roleid, final int page, final int pageSize, final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ExchangeRecordListInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps ExchangeRecordListInfo as the wrapper's
                    // runtime type argument.
                    Type resultType = new TypeToken<ResultWrapper<ExchangeRecordListInfo>>() {
                    }.getType();
                    // The argument order differs from this method's parameters: zoneId comes
                    // before rebateid. zoneId and roleid are both Strings, so swapping those two
                    // would compile and send the wrong values.
                    return ApiClient.getExchangeRecordPage(resultType, zoneId, rebateid, roleid, page, pageSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed before the cause is replaced by a fixed-message
                    // exception.
                    throw new RequestException("(MixSDK)获取兑换道具记录失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects ExchangeRecordListInfo. Null passes and is handled in
                // deliverResult.
                deliverResult(url, (ExchangeRecordListInfo) data);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(url)) {
                    // A null or empty url becomes the fixed fallback message. For example, ""
                    // yields that text, while a server message is forwarded unchanged.
                    url = "(MixSDK)获取兑换道具记录失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // Null data gives code 2 with a fixed message, so code 1 always carries a non-null
            // page object.
            public void deliverResult(String url, ExchangeRecordListInfo data) {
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
     * Cancels only an existing, unfinished task. Calling this before any load or after completion
     * does nothing.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
