/*
 * Holds the server's reply to an order request, on top of what ResultWrapper carries. It adds the
 * order number and time, the amount as text, the amount actually charged as a double, and a nested
 * channel order object.
 */
package com.lanritra.basicprj.bean.response;

import com.norlatro.layout.bean.response.ResultWrapper;

/****************************************************
 * <p/> 类描 述：服务器返回的订单实体bean对象
 ****************************************************/
public class DeepCreateResponse extends ResultWrapper {
    private String orderid;//订单号
    private String ordertime;//订单时间
    private String amount_cny;//金额
    /**
     * A primitive double, so it reads 0.0 when the reply leaves it unset, while the String fields
     * and channelOrder read null.
     */
    private double recharge_amount;//实际消耗金额
    private ChannelOrderResponse channelOrder;

    public ChannelOrderResponse getChannelOrder() {
        return channelOrder;
    }

    public void setChannelOrder(ChannelOrderResponse channelOrder) {
        this.channelOrder = channelOrder;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getAmount_cny() {
        return amount_cny;
    }

    public double getRecharge_amount() {
        return recharge_amount;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setAmount_cny(String amount_cny) {
        this.amount_cny = amount_cny;
    }

    public void setRecharge_amount(double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }
}
