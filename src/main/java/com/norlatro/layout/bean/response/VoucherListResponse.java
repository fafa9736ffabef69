/*
 * Voucher list response with a total and two independent VoucherInfo lists; nothing here links the
 * two lists or the total, so each must be read and checked for null separately.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.VoucherInfo;
import java.util.ArrayList;

/**
 * 代金券列表
 */
public class VoucherListResponse {
    private int total;
    private ArrayList<VoucherInfo> list;
    private ArrayList<VoucherInfo> vouDataList;

    public int getTotal() {
        return total;
    }

    public ArrayList<VoucherInfo> getList() {
        return list;
    }

    public ArrayList<VoucherInfo> getVouDataList() {
        return vouDataList;
    }
}
