/*
 * Serializable holder of the fields for one payment request (channel, server, player, amount,
 * order, product, voucher, payment method and pricing), each with a getter and setter that apply
 * no checks. Only amount is numeric; deduction, originalPrice and discount stay as strings, so any
 * arithmetic on them needs parsing first. toString prints the fields for inspection.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class PayInfoWrapper implements Serializable {
    private String mode;
    /**
     * 渠道号
     */
    private String cps;
    /**
     * 服务器编号
     */
    private String serverNum;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 银行编码
     */
    private String bank;
    /**
     * 玩家ID
     */
    private String playerId;
    /**
     * 玩家角色名
     */
    private String playerName;
    /**
     * 额外参数
     */
    private String extra;
    /**
     * 金额
     */
    private double amount;
    /**
     * 支付订单号
     */
    private String order;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 代金券类型
     */
    private String vouType;
    /**
     * 代金券Key
     */
    private String vouKey;

    /**
     * 代金券扣费金额
     */
    private String deduction;
    /**
     * 是否使用代金券
     */
    private boolean useVoucher;
    /**
     * 支付方式
     */
    private int payMethod;
    /**
     * 支付方式名称
     */
    private String payName;
    /**
     * Carries no doc comment; it holds whatever string the caller sets, and toString prints it.
     */
    private String orderSign;

    /**
     * 原价
     */
    private String originalPrice;
    /**
     * 折扣
     */
    private String discount;

    /**
     * amount defaults to 0.0; as a double it is not exact for decimal money, for example 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    public double getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getCps() {
        return cps;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExtra() {
        return extra;
    }

    public String getMode() {
        return mode;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * payMethod defaults to 0, so a method coded 0 cannot be told apart from one never set.
     */
    public int getPayMethod() {
        return payMethod;
    }

    public String getPayName() {
        return payName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * productId is declared near the end of the class; Java lets method bodies use a field
     * declared later.
     */
    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerNum() {
        return serverNum;
    }

    public String getVouKey() {
        return vouKey;
    }

    public String getVouType() {
        return vouType;
    }

    /**
     * useVoucher defaults to false and is set only through setUseVoucher; setting vouKey or
     * deduction does not change it.
     */
    public boolean isUseVoucher() {
        return useVoucher;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCps(String cps) {
        this.cps = cps;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public void setUseVoucher(boolean useVoucher) {
        this.useVoucher = useVoucher;
    }

    public void setVouKey(String vouKey) {
        this.vouKey = vouKey;
    }

    public void setVouType(String vouType) {
        this.vouType = vouType;
    }

    /**
     * 产品ID
     */
    private String productId;

    /**
     * String fields print in single quotes, with null shown as 'null', while amount, useVoucher
     * and payMethod print unquoted; with only amount set to 6.0 the output has mode='null' and
     * amount=6.0. productId is not part of the output.
     */
    @Override
    public String toString() {
        return "PayInfoWrapper{" +
                "mode='" + mode + '\'' +
                ", cps='" + cps + '\'' +
                ", serverNum='" + serverNum + '\'' +
                ", serverName='" + serverName + '\'' +
                ", bank='" + bank + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", extra='" + extra + '\'' +
                ", amount=" + amount +
                ", order='" + order + '\'' +
                ", productName='" + productName + '\'' +
                ", vouType='" + vouType + '\'' +
                ", vouKey='" + vouKey + '\'' +
                ", deduction='" + deduction + '\'' +
                ", useVoucher=" + useVoucher +
                ", payMethod=" + payMethod +
                ", payName='" + payName + '\'' +
                ", orderSign='" + orderSign + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", discount='" + discount + '\'' +
                '}';
    }
}
