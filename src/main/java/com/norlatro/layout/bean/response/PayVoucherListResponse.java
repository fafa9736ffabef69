/*
 * Vouchers usable for a payment: a total count and the list, both read-only, with the stored list
 * returned by reference.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.PayVoucher;
import java.util.ArrayList;

/**
 * 支付可用代金券
 */
public class PayVoucherListResponse {
    private int total;
    private ArrayList<PayVoucher> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<PayVoucher> getList() {
        return list;
    }
}
