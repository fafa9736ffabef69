/*
 * Four pay outcomes; payChecking reports a result that is still being confirmed and carries no
 * data.
 */
package com.lanritra.basicprj.callback;

/**
 * 支付结果回调
 */
public interface PayCallBack {
    void paySuccess(String msg);

    void payFail(int code, String msg);

    void payCancel();

    void payChecking();
}
