/*
 * Payment query result that keeps the paid flag as a string rather than a boolean.
 */
package com.norlatro.layout.bean;

/**
 * 支付结果查询，isSuccess 为 "1" 时已支付
 */
public class PayResult {
    private String isSuccess;

    public String getIsSuccess() {
        return isSuccess;
    }
}
