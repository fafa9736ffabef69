/*
 * Loads one page of exchange record details for a rebate id through
 * ApiClient.getExchangeRecordDetail and reports it to an ActionCallBack. loadExchangeDetails
 * cancels any unfinished earlier task, builds a RequestTask for the page request, and starts it. A
 * non-null ExchangeRecordDetailListInfo arrives as code 1. Missing data or a failed request
 * arrives as code 2 with a message string.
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
import com.norlatro.layout.bean.welfare.ExchangeRecordDetailListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ExchangeDetailLoader extends BaseController {

    private RequestTask requestTask;


    public ExchangeDetailLoader(Context context) {
        super(context);
    }

    /**
     * 兑换记录详情列表
     */
    public void loadExchangeDetails(final int rebateid, final int page, final int pageSize, final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ExchangeRecordDetailListInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken keeps ExchangeRecordDetailListInfo as the wrapper's
                    // runtime type argument.
                    Type resultType = new TypeToken<ResultWrapper<ExchangeRecordDetailListInfo>>() {
                    }.getType();
                    // page and pageSize go to the client unchanged, with no bounds checked here,
                    // so zero or negative values are sent as given.
                    return ApiClient.getExchangeRecordDetail(resultType, rebateid, page, pageSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed, then the cause is replaced by a fixed-message
                    // exception.
                    throw new RequestException("(MixSDK)获取兑换列表失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // The cast expects ExchangeRecordDetailListInfo. Null passes and is turned into a
                // failure by deliverResult.
                deliverResult(url, (ExchangeRecordDetailListInfo) data);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                if (TextUtils.isEmpty(url)) {
                    // Null or empty url is replaced by this fixed fallback message, and other text
                    // passes through.
                    url = "(MixSDK)获取兑换道具记录失败，请稍后再试";
                }
                if (null != callback) {
                    callback.onActionResult(2, url);
                }
            }

            // Null data gives code 2 with a fixed message, so code 1 always carries a non-null
            // page.
            public void deliverResult(String url, ExchangeRecordDetailListInfo data) {
                if (null != callback) {
                    if (null != data) {
                        callback.onActionResult(1, data);
                    } else {
                        callback.onActionResult(2, "数据获取异常");
                    }
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it uses AsyncTask's
        // default executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Cancels only an existing, unfinished task. With none, nothing happens.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
