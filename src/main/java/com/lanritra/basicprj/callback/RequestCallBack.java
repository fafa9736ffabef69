/*
 * Contract for one network request task: doInBackground sends the request and may throw
 * BaseYLException, onResponse receives the code, message and result, and onPreExecute is a
 * preparation hook.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.base.BaseYLException;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * 网络请求任务的回调：doInBackground 在子线程发请求，onResponse 在主线程给出结果码（1 成功、2 失败、3 无网络）
 */
public interface RequestCallBack {
    ResultWrapper doInBackground() throws BaseYLException;

    void onPreExecute();

    void onResponse(int code, String msg, Object result);
}
