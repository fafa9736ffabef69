/*
 * Fetches one rebate's details by id through ApiClient.getRebateDetail on a RequestTask and
 * reports them to an ActionCallBack. A new call cancels the unfinished previous task before
 * replacing it. onSuccess treats the result as the detail object itself, not its wrapper, and
 * reports code 1 only when that object is non-null.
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
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RebateDetailController extends BaseController {
    
    /**
     * Holds only the latest task; cancelRequest acts on this field, so it cannot reach a task that
     * has already been replaced.
     */
    private RequestTask requestTask;

    public RebateDetailController(Context context) {
        super(context);
    }

    public void requestRebateDetail(final ActionCallBack callback, final int rebateId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            
            @Override
            public ResultWrapper<WelfareRebateDetailInfo> doInBackground() throws RequestException {
                ResultWrapper<WelfareRebateDetailInfo> result;
                try {
                    // The TypeToken keeps the generic argument so Gson can build a
                    // ResultWrapper<WelfareRebateDetailInfo>.
                    Type type = new TypeToken<ResultWrapper<WelfareRebateDetailInfo>>() {}.getType();
                    result = ApiClient.getRebateDetail(type, rebateId);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String message, Object result) {
                // Casts the result to WelfareRebateDetailInfo; a ResultWrapper or any other type
                // arriving here would throw ClassCastException.
                this.handleDetail(message, (WelfareRebateDetailInfo) result);
            }

            // result codes: 1 = success, 2 = failure
            public void handleDetail(String message, WelfareRebateDetailInfo info) {
                // A null info reports code 2 with an empty string rather than an error message;
                // message is not read in either branch.
                if (info != null) {
                    if (callback != null) {
                        callback.onActionResult(1, info);
                    }
                } else {
                    callback.onActionResult(2, "");
                }
            }

            @Override
            public void onError(String message, ResultWrapper wrapper) {
                // Null or empty messages become empty strings before code 2 is reported.
                if (TextUtils.isEmpty(message)) {
                    message = "";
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
        // A null field means no request has started yet, and a FINISHED task needs no cancel, so
        // only a pending or running task gets onCancel.
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
