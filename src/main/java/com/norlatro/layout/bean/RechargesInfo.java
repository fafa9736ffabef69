/*
 * One transaction record; the amount and the time stay strings, so any sorting or arithmetic needs
 * parsing first.
 */
package com.norlatro.layout.bean;

/**
 * 交易记录
 */
public class RechargesInfo {
    /** 商品名称 */
    private String productName;
    /** 金额（元） */
    private String money;
    /** 下单时间 */
    private String createTime;

    public String getProductName() {
        return productName;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
