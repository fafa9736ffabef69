/*
 * Fetches audit-day information for an account given either as a phone number or as another
 * account identifier, and delivers an AuditDaysInfo on success. A single loadTask and callback
 * field are shared, and each load cancels the previous unfinished task before starting. Success
 * reports code 1 with the parsed info, and failure reports code 2 with the error message.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.AuditDaysInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * 提交撤销账号注销请求
 */
public class AuditDaysTask extends BaseController {
    public AuditDaysTask(Context context) {
        super(context);
    }

    private RequestTask loadTask;
    /**
     * Read by the anonymous callbacks at delivery time, so the listener from the latest call
     * receives any result.
     */
    private ActionCallBack callback;

    public void loadAuditDays(ActionCallBack callBack, String account, boolean isPhone) {
        this.callback = callBack;
        cancelPending();
        loadTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The token asks for a ResultWrapper whose data is AuditDaysInfo, the type
                    // onSuccess casts the result to.
                    Type type = new TypeToken<ResultWrapper<AuditDaysInfo>>() {
                    }.getType();
                    // isPhone picks which argument slot receives account and leaves the other one
                    // null. For example, ("x", true) calls getAuditDays(type, "x", null), while
                    // ("x", false) calls getAuditDays(type, null, "x").
                    if (isPhone) {
                        return ApiClient2.getAuditDays(type, account, null);
                    } else {
                        return ApiClient2.getAuditDays(type, null, account);
                    }
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)撤销账号注销失败");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                // The cast requires RequestTask to hand over the wrapper's data rather than the
                // wrapper itself; any other type throws ClassCastException here.
                handleAuditDays(resultMsg, (AuditDaysInfo) result);
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (callback != null) {
                    callback.onActionResult(2, errorMsg);
                }
            }

            private void handleAuditDays(String resultMsg, AuditDaysInfo result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }
        });
        // In secure mode the task runs on the shared thread pool; otherwise it goes on AsyncTask's
        // default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    public void cancelPending() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }

}
