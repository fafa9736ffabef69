/*
 * Runs the two account-cancellation requests: one submits a cancellation for a token and phone,
 * the other queries the current cancellation status. Each request is a RequestTask built around an
 * anonymous RequestCallBack. Both methods share one loadTask and one callback field, so starting
 * either one first cancels any unfinished earlier request and replaces the listener. Results reach
 * the ActionCallBack as code 1 with the response object, or as code 2 with the error message.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * 账号注销接口
 */
public class AccountCancelStatusTask extends BaseController {
    /**
     * Holds only the most recent request, and cancelPending checks it before each new one is
     * created.
     */
    private RequestTask loadTask;
    /**
     * The anonymous callbacks read this field when a result arrives, not when they are created. A
     * reply from an older task that was not stopped therefore goes to whichever listener was set
     * last.
     */
    private ActionCallBack callback;

    public AccountCancelStatusTask(Context context) {
        super(context);
    }

    /**
     * 提交注销申请
     */
    public void submitCancelAccount(ActionCallBack actionCallBack, final String token, final String phone) {
        this.callback = actionCallBack;

        // This must run before loadTask is reassigned below. Otherwise the reference to the
        // unfinished task is lost and it can no longer be cancelled.
        cancelPending();

        loadTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    // Any exception from this call is replaced by a RequestException with a fixed
                    // message, so the original cause never reaches onError.
                    return ApiClient2.submitCancelAccount(type, token, phone);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)撤销账号注销失败");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (callback != null) {
                    callback.onActionResult(2, errorMsg);
                }
            }
        });
        // In secure mode the task runs on AsyncTask's shared thread pool and may overlap other
        // tasks. Otherwise execute() uses AsyncTask's default serial executor, where it waits
        // behind any task already queued there.
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * 查询注销状态
     */
    public void queryCancelStatus(ActionCallBack actionCallBack) {
        this.callback = actionCallBack;

        cancelPending();

        loadTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    // Unlike the submit call, this sends no token or phone; only the response type
                    // is passed.
                    return ApiClient2.queryCancelStatus(type);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)撤销账号注销失败");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (callback != null) {
                    callback.onActionResult(2, errorMsg);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    public void cancelPending() {
        // A FINISHED task is skipped and a null loadTask, meaning no request yet, does nothing.
        // Only a task still PENDING or RUNNING is handed to onCancel.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }

}
