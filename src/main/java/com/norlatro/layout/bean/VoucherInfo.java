/*
 * Voucher record in which only the status can change after it is filled; the name, amount, minimum
 * and expiry stay strings that callers must parse.
 */
package com.norlatro.layout.bean;

/**
 * 代金券
 */
public class VoucherInfo {
    private int voucherStatus;
    private String typeName;
    private String typeAmount;
    /**
     * 截止时间（秒级时间戳）
     */
    private String typeEtime;
    /**
     * 满多少元可用，空或不大于 0 为无门槛
     */
    private String typeMinimum;
    private String typeSid;

    public int getVoucherStatus() {
        return voucherStatus;
    }

    /**
     * The only setter, so a list can update a voucher's state locally without touching its other
     * values.
     */
    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeAmount() {
        return typeAmount;
    }

    /**
     * The value is in seconds, so multiply it by 1000 before passing it to Date or Calendar, which
     * take milliseconds.
     */
    public String getTypeEtime() {
        return typeEtime;
    }

    public String getTypeMinimum() {
        return typeMinimum;
    }

    public String getTypeSid() {
        return typeSid;
    }
}
