/*
 * Order creation response with three read-only strings: an in-app payment marker, payment
 * parameters and a payment page address. Which one applies is decided outside this class.
 */
package com.norlatro.layout.bean.pay;

/**
 * 下单结果：内部支付标记、支付参数或支付地址
 */
public class PayParamsResponse {
    private String internalPay;
    private String orderInfo;
    private String payUrl;

    public String getInternalPay() {
        return internalPay;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
