package com.norlatro.layout.bean;

/**
 * 代金券
 */
public class VoucherInfo {
    private int voucherStatus;

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }
}
