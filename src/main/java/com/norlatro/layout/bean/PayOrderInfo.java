/*
 * Serializable, cloneable record of one order's user, server, player, amount, product and sign
 * fields with plain accessors. There are two ways to copy it: the copy constructor reads each
 * field through its getter, and clone makes the same shallow copy through Object.clone.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class PayOrderInfo implements Serializable, Cloneable {

    private String userName;
    private String order;
    private String serverNum;
    private String serverName;
    private String playerName;
    private String playerId;
    private double amount;
    private String extra;
    private String productId;
    private String productName;
    private String cpSign;

    public PayOrderInfo() {

    }

    //用于克隆
    public PayOrderInfo(PayOrderInfo payOrderInfo) {
        userName=payOrderInfo.getUserName();
        order=payOrderInfo.getOrder();
        serverNum=payOrderInfo.getServerNum();
        serverName=payOrderInfo.getServerName();
        playerName=payOrderInfo.getPlayerName();
        playerId=payOrderInfo.getPlayerId();
        amount=payOrderInfo.getAmount();
        extra=payOrderInfo.getExtra();
        productId=payOrderInfo.getProductId();
        productName=payOrderInfo.getProductName();
        cpSign=payOrderInfo.getCpSign();
    }

    /**
     * Declares CloneNotSupportedException, so callers must catch or rethrow it, even though the
     * class implements Cloneable and super.clone does not throw it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * amount defaults to 0.0 when never set.
     */
    public double getAmount() {
        return amount;
    }

    public String getCpSign() {
        return cpSign;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrder() {
        return order;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrder(String order) {
        this.order = order;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
