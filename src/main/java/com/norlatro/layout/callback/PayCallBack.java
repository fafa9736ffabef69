/*
 * Four outcomes with no arguments: success, failure, cancel and a checking state.
 */
package com.norlatro.layout.callback;

/**
 * 支付结果，由接入方设置。
 */
public interface PayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
