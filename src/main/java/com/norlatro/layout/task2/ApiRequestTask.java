/*
 * Runs a caller-supplied request on an AsyncTask background thread and reduces its result to a
 * numeric code. On the UI thread, the code is turned into onSuccess or onError on the same
 * RequestCallBack, which also supplies onPreExecute and the background work itself. fetch
 * classifies the result and handleResult reports it. A local cancelled flag, set by setCancelled,
 * onCancel or the AsyncTask cancellation hooks, suppresses any report.
 */
package com.norlatro.layout.task2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldanor.log.Logger;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestTask extends AsyncTask<Void, Integer, Integer> {

    private boolean cancelled = false;

    private RequestCallBack callBack;

    private Object result;

    private Context mContext;

    public ApiRequestTask(Context context, RequestCallBack action) {
        this.callBack = action;
        mContext = context;
    }

    /**
     * Codes: 3 when cancelled or offline, 4 when state is "OK", 5 when state is "0" or the result
     * cannot be classified, and 6 for any other state or a RequestException. A null result, a
     * string that is not JSON, or JSON without "state" therefore all yield 5.
     */
    protected Integer fetch(Void... param) {
        try {
            if (this.cancelled) {
                return 3;
            } else {
                if (!PhoneUtils.isNetworkConnected(mContext)) {
                    return 3;
                }

                // Kept in a field so handleResult can pass the raw object to onSuccess or read the
                // wrapper's error message.
                result = this.callBack.doInBackground();
                if (this.result instanceof ResultWrapper) {
                    ResultWrapper wrapper = (ResultWrapper) this.result;
                    if (wrapper.getState().equals("OK")) {
                        return 4;
                    } else if (((ResultWrapper) this.result).getState().equals("0")) {
                        return 5;
                    } else {
                        return 6;
                    }
                } else if (this.result instanceof String) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject((String) this.result);
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                    if (resultObj == null || !resultObj.has("state")) {
                        return 5;
                    } else {
                        if (resultObj.optString("state").equals("OK")) {
                            return 4;
                        } else if (resultObj.optString("state").equals("0")) {
                            return 5;
                        } else {
                            return 6;
                        }
                    }
                } else {
                    return 5;
                }
            }
        } catch (RequestException e) {
            return 6;
        }
    }

    /**
     * Codes 4 and 5 call onSuccess with an empty message and the raw result; 3 and 6 call onError
     * with null data. For 6, the wrapper's own message is used when it is non-empty, and a fixed
     * fallback text otherwise.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (this.cancelled || this.callBack == null) {
            return;
        }

        String errorMsg = null;
        if (result == 6) {
            if (this.result instanceof ResultWrapper) {
                if (this.result != null) {
                    if (!TextUtils.isEmpty(((ResultWrapper) this.result).getErrcMsg())) {
                        errorMsg = ((ResultWrapper) this.result).getErrcMsg();
                    } else {
                        errorMsg = "(MixSDK)数据传输异常，支付失败";
                    }
                } else {
                    errorMsg = "(MixSDK)数据传输异常，支付失败";
                }
            } else {
                errorMsg = "(MixSDK)数据传输异常，支付失败";
            }
        } else if (result == 3) {
            errorMsg = "(MixSDK)您的网络未连接，请先连接网络";
        }

        if (!this.cancelled) {
            if (this.callBack != null) {
                if (result == 5 || result == 4) {
                    this.callBack.onSuccess("", this.result);
                } else {
                    this.callBack.onError(errorMsg, null);
                }
            }
        }
    }

    public void setCancelled(boolean c) {
        this.cancelled = c;
    }

    protected void handleCancelled(Integer result) {
        this.cancelled = true;
        super.onCancelled(result);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return fetch(voids);
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    /**
     * implements cancel method
     */
    public void onCancel() {
        // Setting the flag first makes fetch return 3 if it has not started yet; after cancel,
        // AsyncTask calls onCancelled instead of onPostExecute, so no outcome reaches the
        // callback.
        this.cancelled = true;
        this.cancel(true);
    }

    protected void onCancelled() {
        this.cancelled = true;
        super.onCancelled();
    }

    protected void onCancelled(Integer result) {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (this.callBack != null) {
            this.callBack.onPreExecute();
        }
    }

}
