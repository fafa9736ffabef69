/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.model.pay;

/** The game's pay request; the price is in fen (648 = 6.48 yuan). */
public class FastPayParams {
    private int price;
    private String orderID;
    private String roleName;
    private String roleId;
    private String productName;
    private String productId;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String cpExtra;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCpExtra() {
        return cpExtra;
    }

    public void setCpExtra(String cpExtra) {
        this.cpExtra = cpExtra;
    }

    @Override
    public String toString() {
        return "FastPayParams{" + "price=" + price + ", " + "orderID=" + orderID + ", " + "roleName=" + roleName + ", " + "roleId=" + roleId + ", " + "productName=" + productName + ", " + "productId=" + productId + ", " + "productDesc=" + productDesc + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "cpExtra=" + cpExtra + "}";
    }
}
