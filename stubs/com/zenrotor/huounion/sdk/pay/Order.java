/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.pay;

/** A pay request. */
public class Order {
    private int isStandard;
    private String currency;
    private String cpOrderId;
    private float productPrice;
    private String productId;
    private int productCnt;
    private String productName;
    private String productDesc;
    private String ext;

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "Order{" + "isStandard=" + isStandard + ", " + "currency=" + currency + ", " + "cpOrderId=" + cpOrderId + ", " + "productPrice=" + productPrice + ", " + "productId=" + productId + ", " + "productCnt=" + productCnt + ", " + "productName=" + productName + ", " + "productDesc=" + productDesc + ", " + "ext=" + ext + "}";
    }
}
