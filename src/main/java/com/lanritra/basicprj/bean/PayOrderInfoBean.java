/*
 * Carries the parameters of a single payment request: account name, order number, server and role
 * details, amount, two signature strings, pass-through extra text, and product and currency data.
 * Callers fill it through setters and read it through getters. Only getProductSum alters a value
 * on the way out, reading any count of zero or below as 1. Copies come either from clone, which is
 * a shallow field copy by Object.clone, or from the copy constructor, which reads each field
 * through its getter. Implementing Serializable lets a whole instance be serialized with its
 * fields.
 */
package com.lanritra.basicprj.bean;

import java.io.Serializable;

/****************************************************
 * 类描 述：支付请求参数传递的实体bean对象
 ****************************************************/
public class PayOrderInfoBean implements Serializable, Cloneable {

    private String userName;

    /************* 下面字段用户订单支付使用 ***********/
    private String order;                   // 订单号
    private String serverNum;               // 区号
    private String serverName;              // 区名
    private String playerName;              // 角色名
    private String playerCode;              // 角色代码
    private String playerLevel;             // 角色等级
    private String playerLevelName;         // 角色等级名称
    /**
     * A double with no rounding applied here; the value is stored and returned exactly as set.
     */
    private double amount;                  // 支付金额
    private String zySign;                  // 签名
    private String cpSign;                  // 签名
    private String extra;                   // 透传参数
    /**
     * Starts at 1, so a bean whose count is never set buys one item. The field can still be set to
     * zero or below, and only the getter corrects that.
     */
    private int productSum = 1;                 // 购买的商品数量；小于等于0时按1处理
    private String productId;             // 商品ID
    private String productName;           // 商品名称
    private String productDesc;           // 商品描述
    /**
     * Stored as a whole number, so a fractional rate cannot be held in this int.
     */
    private int exchangeRate;               // 本次交易的汇率
    private String currencyName;            // 币种
    /************************************************/

    //执行clone方法之前必须implements Cloneable接口
    //从Object类中把clone()方法改为public
    @Override
    public Object clone() {
        // Object.clone copies every field as is, so the copy shares the same String references.
        // That is enough here because every field is a String or a primitive, and Strings cannot
        // change. The class implements Cloneable, so for this class the catch branch and the null
        // return are not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    public PayOrderInfoBean() {
    }

    /**
     * Copies every field through its getter, so a null argument throws NullPointerException.
     * Because productSum is read through getProductSum, a source holding 0 or -2 yields a copy
     * holding 1, whereas clone keeps the raw value.
     */
    public PayOrderInfoBean(PayOrderInfoBean mPayOrderInfo) {
        userName = mPayOrderInfo.getUserName();
        order = mPayOrderInfo.getOrder();
        serverNum = mPayOrderInfo.getServerNum();
        playerName = mPayOrderInfo.getPlayerName();
        playerCode = mPayOrderInfo.getPlayerCode();
        playerLevel = mPayOrderInfo.getPlayerLevel();
        playerLevelName = mPayOrderInfo.getPlayerLevelName();
        amount = mPayOrderInfo.getAmount();
        extra = mPayOrderInfo.getExtra();
        serverName = mPayOrderInfo.getServerName();
        productSum = mPayOrderInfo.getProductSum();
        productId = mPayOrderInfo.getProductId();
        productName = mPayOrderInfo.getProductName();
        productDesc = mPayOrderInfo.getProductDesc();
        exchangeRate = mPayOrderInfo.getExchangeRate();
        currencyName = mPayOrderInfo.getCurrencyName();
        cpSign = mPayOrderInfo.getCpSign();
        zySign = mPayOrderInfo.getZySign();
    }

    public String getUserName() {
        return userName;
    }

    public String getOrder() {
        return order;
    }

    public String getServerNum() {
        return serverNum;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerCode() {
        return playerCode;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getPlayerLevelName() {
        return playerLevelName;
    }

    public double getAmount() {
        return amount;
    }

    public String getZySign() {
        return zySign;
    }

    public String getCpSign() {
        return cpSign;
    }

    public String getExtra() {
        return extra;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Reads any count of zero or below as 1 without changing the field: a stored 0 or -5 returns
     * 1, and a stored 3 returns 3.
     */
    public int getProductSum() {
        return productSum <= 0 ? 1 : productSum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerCode(String playerCode) {
        this.playerCode = playerCode;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setPlayerLevelName(String playerLevelName) {
        this.playerLevelName = playerLevelName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setZySign(String zySign) {
        this.zySign = zySign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Stores the value unchecked; a zero or negative count is accepted and only corrected when
     * read.
     */
    public void setProductSum(int productSum) {
        this.productSum = productSum;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Prints productSum raw, so a stored 0 shows as 0 even though getProductSum returns 1. It also
     * leaves out zySign and cpSign entirely.
     */
    @Override
    public String toString() {
        return "PayOrderInfoBean{" +
                "userName='" + userName + '\'' +
                ", order='" + order + '\'' +
                ", serverNum='" + serverNum + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerName='" + playerName + '\'' +
                ", playerCode='" + playerCode + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", playerLevelName='" + playerLevelName + '\'' +
                ", amount=" + amount +
                ", extra='" + extra + '\'' +
                ", productSum=" + productSum +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", currencyName='" + currencyName + '\'' +
                '}';
    }
}
