/*
 * Payment outcome split into success, failure and cancellation, with no payload.
 */
package com.raldanor.juhe.callback;

/**
 * 支付结果回调
 */
public interface JHPayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();
}
