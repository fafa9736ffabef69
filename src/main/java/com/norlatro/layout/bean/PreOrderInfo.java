/*
 * Holds the data for one pre-order: pay and voucher lists, product, server and player strings, two
 * double amounts, a coin info object, and two nested config objects. Callers fill it through
 * setters and read it back through getters, which store and return references as they are. clone
 * uses Object.clone, so it is shallow: a clone shares its lists and nested objects with the
 * source. MiniProgram and DisCountConfig are non-static inner classes, so each instance holds a
 * hidden reference to an enclosing PreOrderInfo.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PreOrderInfo implements Serializable, Cloneable {
    /**
     * Both lists are stored by reference. The setters do not copy, and the getters hand back the
     * same list, so a caller's add or remove shows up here and in every clone.
     */
    private ArrayList<PayInfo> payList;
    private ArrayList<PayVoucher> voucherList;

    private String productName;
    private String serverNum;
    private String serverName;
    private String playerId;
    private String playerName;
    private String extra;
    private String ext1;
    private String order;
    /**
     * Both amounts default to 0.0 until set. discount is a separate String and is not derived from
     * these values or from discount_config.
     */
    private double payAmount;
    private double amount;
    private String discount;
    /**
     * The field name starts with a capital letter. setBiData can therefore assign it without
     * this., because its parameter biData differs only in case.
     */
    private PreOrderCoinInfo BiData;
    private String orderSign;
    private String pidName;
    private String pidVouBanned;
    private DisCountConfig discount_config;
    private String productId;
    private MiniProgram miniProgram;

    /**
     * Kept as a String and never synced with DisCountConfig's double original_price; the two
     * values are independent.
     */
    private String originalPrice;

    /**
     * A double that defaults to 0.0. No shown code combines it with amount or payAmount.
     */
    private double introductionDiscount;


    /**
     * This override keeps clone protected, so only code in this package or in a subclass can call
     * it. Because the class implements Cloneable, super.clone does not throw. The copy is shallow,
     * so after clone, copy.getPayList() == original.getPayList() is true.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ArrayList<PayInfo> getPayList() {
        return payList;
    }

    public ArrayList<PayVoucher> getVoucherList() {
        return voucherList;
    }

    public double getAmount() {
        return amount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public DisCountConfig getDiscount_config() {
        return discount_config;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public PreOrderCoinInfo getBiData() {
        return BiData;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExtra() {
        return extra;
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

    public String getPidName() {
        return pidName;
    }

    public String getPidVouBanned() {
        return pidVouBanned;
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

    public double getIntroductionDiscount() {
        return introductionDiscount;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setMiniProgram(MiniProgram miniProgram) {
        this.miniProgram = miniProgram;
    }

    public void setDiscount_config(DisCountConfig discount_config) {
        this.discount_config = discount_config;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPayList(ArrayList<PayInfo> payList) {
        this.payList = payList;
    }

    public void setVoucherList(ArrayList<PayVoucher> voucherList) {
        this.voucherList = voucherList;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Assigns the capitalised field directly; the parameter name differs only in case, so no this.
     * is needed.
     */
    public void setBiData(PreOrderCoinInfo biData) {
        BiData = biData;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }

    public void setPidVouBanned(String pidVouBanned) {
        this.pidVouBanned = pidVouBanned;
    }

    public void setIntroductionDiscount(double introductionDiscount) {
        this.introductionDiscount = introductionDiscount;
    }

    /**
     * Prints the two lists through their own toString. PayVoucher does not override toString, so
     * each voucher prints in the default Object form. discount, discount_config, productId,
     * miniProgram and originalPrice are left out of the output.
     */
    @Override
    public String toString() {
        return "PreOrderInfo{" +
                "payList=" + payList +
                ", voucherList=" + voucherList +
                ", productName='" + productName + '\'' +
                ", serverNum='" + serverNum + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", extra='" + extra + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", order='" + order + '\'' +
                ", payAmount=" + payAmount +
                ", amount=" + amount +
                ", BiData=" + BiData +
                ", orderSign='" + orderSign + '\'' +
                ", pidName='" + pidName + '\'' +
                ", pidVouBanned='" + pidVouBanned + '\'' +
                ", introductionDiscount=" + introductionDiscount +
                '}';
    }

    /**
     * As a non-static inner class, it can only be created through an enclosing instance, as in
     * outer.new MiniProgram(). Serializing it also serializes that enclosing PreOrderInfo through
     * the hidden reference. The outer class's toString leaves this object out.
     */
    public class MiniProgram implements Serializable, Cloneable {
        private String bundleId;
        private String packageName;
        private String originId;
        private String appId;
        private String miniProgramId;
        private String sign;
        private String universalLink;
        private String appSecret;

        public String getBundleId() {
            return bundleId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getOriginId() {
            return originId;
        }

        public String getAppId() {
            return appId;
        }

        public String getMiniProgramId() {
            return miniProgramId;
        }

        public String getSign() {
            return sign;
        }

        public String getUniversalLink() {
            return universalLink;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMiniProgramId(String miniProgramId) {
            this.miniProgramId = miniProgramId;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setUniversalLink(String universalLink) {
            this.universalLink = universalLink;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        /**
         * This override is public, unlike the outer class's protected clone. It makes a shallow
         * copy of the eight strings, and the copy keeps the same enclosing PreOrderInfo reference.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Has only getters and no constructor of its own, and nothing in this class assigns the two
     * fields, so a fresh instance returns 0.0 from both. It implements Cloneable without
     * overriding clone, so only the protected Object.clone is available.
     */
    public class DisCountConfig implements Serializable, Cloneable {
        private double discount;
        private double original_price;

        public double getDiscount() {
            return discount;
        }

        public double getOriginal_price() {
            return original_price;
        }
    }
}
