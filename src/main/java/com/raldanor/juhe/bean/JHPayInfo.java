/*
 * Carries one payment request's parameters from the game into payment. These are the user name
 * returned by login, a price in yuan as a double, order, role, product and server identifiers, a
 * currency, an extra string and two signature strings. Setters store values without validation.
 */
package com.raldanor.juhe.bean;

/**
 * 支付参数：金额单位为元（如 6.48），username 须为登录返回的用户名
 */
public class JHPayInfo {
    private String username;
    /**
     * A double in yuan, for example 6.48. It is stored exactly as given, with no rounding here.
     */
    private double amount;
    private String orderId;
    private String roleName;
    private String roleId;
    private String productName;
    private String productId;
    private String productDesc;
    private String gameServerId;
    private String gameServerName;
    private String extra;
    /**
     * Currency code string; it stays null unless set.
     */
    private String currency;
    /**
     * The two signature strings are stored as given; this class neither computes nor checks them.
     */
    private String zySign;
    private String cpSign;

    public String getUsername() {
        return username;
    }

    /**
     * The setter is setUserName while the getter is getUsername. Tools that pair accessors by
     * JavaBeans names therefore see a read-only username and a separate write-only userName.
     */
    public void setUserName(String username) {
        this.username = username;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getZySign() {
        return zySign;
    }

    public void setZySign(String zySign) {
        this.zySign = zySign;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
