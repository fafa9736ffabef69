/*
 * Init outcome: onSuccess carries no data, and onFail gives a code and a message.
 */
package com.lanritra.basicprj.callback;

/**
 * SDK 初始化结果回调
 */
public interface AuthorizeCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
