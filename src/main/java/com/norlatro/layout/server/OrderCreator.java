/*
 * Creates a payment order on the server off the main thread and reports the outcome through an
 * ActionCallBack: code 1 with the DeepCreateResponse, or code 2 with an error message. createOrder
 * first stores the callback and cancels any unfinished earlier task. It then builds a
 * RequestCallBack whose doInBackground calls ApiClient2.createOrder with fields read from the
 * PayOrderInfo. That callback runs inside a LoginTask chosen by MixSDK.isV2JHState(). The task
 * field is shared with cancelTask, so a new call supersedes an unfinished one.
 */
package com.norlatro.layout.server;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.LoginTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.StandardLoginTask;
import com.norlatro.layout.base.V2LoginTask;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DeviceInfo;

public class OrderCreator extends BaseController {

    private LoginTask task;
    /**
     * The anonymous callback reads this field when it delivers, so results go to whichever
     * callback the most recent createOrder call stored.
     */
    private ActionCallBack callback;

    public OrderCreator(Context context) {
        super(context);
    }

    public void createOrder(final PayOrderInfo orderInfo,ActionCallBack actionCallBack) {
        this.callback=actionCallBack;
        // Must run before task is reassigned below, because after the assignment the previous task
        // is no longer reachable for cancelling.
        cancelTask();

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                return requestOrder();
            }

            @Override
            public void onSuccess(String msg, Object result) {
                DeepCreateResponse response= (DeepCreateResponse) result;
                if(callback!=null){
                    callback.onActionResult(1,response);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if(callback!=null){
                    callback.onActionResult(2,errorMsg);
                }
            }

            public DeepCreateResponse requestOrder() throws RequestException {
                try {
                    String serverId=orderInfo.getOrder();
                    String userId=orderInfo.getUserName();
                    // The amount reaches the API as text through string concatenation of a double,
                    // so 6.0 is sent as "6.0" and 0.1 as "0.1".
                    double money=orderInfo.getAmount();
                    return (DeepCreateResponse) ApiClient2.createOrder(DeepCreateResponse.class,serverId, userId, money+"",
                            orderInfo.getProductId(),orderInfo.getProductName(),orderInfo.getExtra(),
                            orderInfo.getServerNum(),orderInfo.getServerName(),orderInfo.getPlayerName(),
                            orderInfo.getPlayerId(),orderInfo.getCpSign());
                } catch (Exception e) {
                    // Every failure, including a failed cast of the response, becomes one fixed
                    // message, so the original exception is not passed on.
                    throw new RequestException("创建订单失败！");
                }
            }

        };
        if(MixSDK.isV2JHState()){
            task = new V2LoginTask(mContext, callBack);
        }else {
            task = new StandardLoginTask(mContext, callBack);
        }
        // When DeviceInfo.isSecureEnabled() is true, the task runs on AsyncTask's shared thread
        // pool; otherwise it uses AsyncTask's default executor.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public void cancelTask() {
        // A null task means no order has been requested yet, and a FINISHED task has already
        // delivered, so only a pending or running task is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
