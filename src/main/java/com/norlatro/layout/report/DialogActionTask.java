/*
 * Makes two server calls about a player going online for a given game and channel, each run as a
 * background RequestTask. Results reach an ActionCallBack as code 1 with the payload or code 2
 * with error text. queryOnlineRate expects an OnlineRateInfo payload, while reportOnlineFailure
 * passes the raw object through untyped. Both methods share requestTask and callback. Each call
 * stores its callback, cancels any unfinished previous task and starts a new one, so only one
 * request from this instance is tracked at a time.
 */
package com.norlatro.layout.report;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.RealNameAuth;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

/**
 * @describe：上线上报
 */
public class DialogActionTask extends BaseController{
    private RequestTask requestTask;
    /**
     * The task handlers read this field when results arrive rather than capturing the parameter,
     * so results always go to whichever callback the latest call stored.
     */
    private ActionCallBack callback;

    public DialogActionTask(Context context) {
        super(context);
    }

    /**
     * 上报上线，成功时回调在线信息
     */
    public void queryOnlineRate(final String gameId, final String channelId, ActionCallBack callback) {
        // Stored before cancelRequest runs, so the new callback replaces the old one even while an
        // earlier task is still finishing.
        this.callback = callback;
        cancelRequest();
        //请求服务端
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Carries the full ResultWrapper<OnlineRateInfo> type into verifyIdentity so
                    // the payload can be typed. onSuccess depends on this when it casts the
                    // payload to OnlineRateInfo.
                    Type type = new TypeToken<ResultWrapper<OnlineRateInfo>>(){}.getType();
                    return RealNameAuth.verifyIdentity(type,gameId,channelId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    throw new RequestException("上报上线失败！");
                }
            }


            @Override
            public void onSuccess(String hit, Object object) {
                OnlineRateInfo rateInfo = (OnlineRateInfo) object;
                onRateLoaded(hit, rateInfo);
            }

            // Delivers code 1 even when rateInfo is null, because there is no null check on this
            // path.
            protected void onRateLoaded(String hit, OnlineRateInfo rateInfo) {
                if (DialogActionTask.this.callback != null) {
                    DialogActionTask.this.callback.onActionResult(1, rateInfo);
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                if (DialogActionTask.this.callback != null) {
                    DialogActionTask.this.callback.onActionResult(2, error);
                }
            }

        });

        // Uses the shared thread pool when DeviceInfo.isSecureEnabled() is true, and the default
        // serial execute() otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * 上报当前用户上线
     */
    public void reportOnlineFailure(final String gameId, final String channelId, ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        //请求服务端
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // With the raw ResultWrapper type, the success payload stays untyped and is
                    // handed to the callback as-is.
                    Type type = new TypeToken<ResultWrapper>(){}.getType();
                    return RealNameAuth.verifyIdentityOnline(type,gameId,channelId);
                } catch (Exception e1) {
                    // Unlike queryOnlineRate, the exception is not printed before it is replaced
                    // by the fixed message.
                    throw new RequestException("上报上线失败！");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                if (DialogActionTask.this.callback != null) {
                    DialogActionTask.this.callback.onActionResult(1, object);
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                if (DialogActionTask.this.callback != null) {
                    DialogActionTask.this.callback.onActionResult(2, error);
                }
            }

        });

        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

}
