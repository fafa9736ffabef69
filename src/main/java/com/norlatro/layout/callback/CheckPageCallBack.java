/*
 * A single callback; the order id and the amount both arrive as strings, not numbers.
 */
package com.norlatro.layout.callback;

/**
 * 收银台关闭时通知接入方（订单号，金额）。
 */
public interface CheckPageCallBack {
    void closePage(String orderId, String amount);
}
