/*
 * Carries the fields of an order-creation result (discount, order id, order time, original price
 * and recharge amount) on top of the shared response wrapper.
 */
package com.norlatro.layout.bean.response;

/**
 * Extends the raw ResultWrapper type, so the inherited data fields are typed as Object.
 */
public class DeepCreateResponse extends ResultWrapper{
    private String discount;
    private String orderid;
    private String ordertime;
    private String original_price;
    /**
     * A primitive double, so it reads 0.0 when never set, while discount and original_price are
     * kept as text.
     */
    private double recharge_amount;

    public String getDiscount() {
        return discount;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public double getRecharge_amount() {
        return recharge_amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setRecharge_amount(double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }
}
