/*
 * Rebate grant records: a count and the RebateIssueItemBean entries, both read-only.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 返利发放列表
 */
public class RebateIssueListInfo {
    private int count;
    private ArrayList<RebateIssueItemBean> list;

    public int getCount() {
        return count;
    }

    public ArrayList<RebateIssueItemBean> getList() {
        return list;
    }
}
