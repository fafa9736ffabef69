/*
 * Transaction history: a total count and the RechargesInfo entries, read-only, with the list
 * returned by reference.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.RechargesInfo;
import java.util.ArrayList;

/**
 * 交易记录
 */
public class TradingCenterResponse {
    private int total;
    private ArrayList<RechargesInfo> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<RechargesInfo> getList() {
        return list;
    }
}
