/*
 * Request AsyncTask in which success means state exactly "0", whatever the channel type, and the
 * callback only ever sees code 1 or 2. A missing network is reported as 2 with its own tip. The
 * interrupted flag can be set by cancelTask, by setInterrupted or by the cancel callbacks, and
 * when set it stops onResponse from being called at all.
 */
package com.lanritra.basicprj.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.FormValidator;

public class SafeRequestTask extends AsyncTask<Void, Void, Integer> {

    private boolean interrupted = false;

    private RequestCallBack callBack;

    private Context context;

    private ResultWrapper lastResult;

    public SafeRequestTask(Context mContext, RequestCallBack mCallBack) {
        callBack = mCallBack;
        context = mContext;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Interruption is checked only here. Once callBack.doInBackground has started,
            // cancel(true) can only interrupt the thread.
            if (interrupted) {
                return 3;
            }
            boolean isNetwork = FormValidator.isNetworkAvailable(context);
            if (!isNetwork) {  //检测网络连接
                return 3;
            }
            if (callBack != null) {
                // A null result, a null state or any state other than "0" gives code 2. The state
                // is never rewritten.
                lastResult = callBack.doInBackground();
                if (null == lastResult) {
                    return 2;
                } else {
                    //state "0" 表示成功，其余都视为错误
                    if (!(lastResult instanceof ResultWrapper))
                        return 2;
                    if (lastResult.getState() == null) return 2;
                    if (!lastResult.getState().equals("0")) return 2;
                }
            }
            return 1;
        } catch (Exception e) {
            // Exceptions from the callback are swallowed without logging and become code 2.
            return 2;
        }
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void cancelTask() {
        this.interrupted = true;
        cancel(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Integer result) {
        interrupted = true;
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        int returnCode = 0;
        String tip = "";
        try {
            if (result.intValue() == 1) {
                returnCode = 1;
                // On success the tip is the wrapper's getErrcMsg(). With no callback, lastResult
                // is null and the tip stays empty.
                if (lastResult instanceof ResultWrapper) {
                    tip = ((ResultWrapper) lastResult).getErrcMsg();
                }
            } else if (result.intValue() == 2) {
                returnCode = 2;
                tip = "(MixSDK)加载失败,请稍后重试";
                if (lastResult != null && lastResult instanceof ResultWrapper) {
                    tip = ((ResultWrapper) lastResult).getErrcMsg();
                }
            } else if (result.intValue() == 3) {
                returnCode = 3;
                tip = "(MixSDK)您的网络未连接，请先连接网络";
            }
            //调用返回方法
            if (!interrupted) {
                if (callBack != null) {
                    // Code 3 is passed on as 2, and only the network tip tells it apart from other
                    // failures.
                    if (returnCode == 1) {
                        callBack.onResponse(1, tip, lastResult);
                    } else {
                        callBack.onResponse(2, tip, lastResult);
                    }
                }
            }
        } catch (Throwable t) {
            // A Throwable from the block above, including one thrown by onResponse itself, leads
            // to one more onResponse with code 2 and the default tip. A handler can therefore be
            // called twice.
            if (!interrupted) {
                if (callBack != null) {
                    tip = "(MixSDK)加载失败,请稍后重试";
                    if (lastResult instanceof ResultWrapper) {
                        callBack.onResponse(2, tip, lastResult);
                    } else {
                        callBack.onResponse(2, tip, null);
                    }
                }
            }
        }
    }

    /**
     * Unlike cancelTask, this does not stop the AsyncTask. Setting it to true blocks onResponse,
     * and if done before the work runs it makes doInBackground return 3.
     */
    public void setInterrupted(boolean interrupt) {
        this.interrupted = interrupt;
    }

    @Override
    protected void onCancelled() {
        interrupted = true;
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }
}
