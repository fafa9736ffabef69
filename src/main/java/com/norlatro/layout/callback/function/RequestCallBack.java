/*
 * Generic over the ResultWrapper payload type; the background step may throw RequestException,
 * while onError receives a raw ResultWrapper.
 */
package com.norlatro.layout.callback.function;

import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * 网络请求回调：doInBackground 在后台线程请求并返回结果，其余方法在UI线程执行。
 */
public interface RequestCallBack<T> {
    void onPreExecute();

    ResultWrapper<T> doInBackground() throws RequestException;

    void onSuccess(String msg, Object data);

    void onError(String msg, ResultWrapper resultWrapper);
}
