/*
 * Wraps the rebate tier list, returned by reference, with no separate count field.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 返利档位列表
 */
public class RebateGearListInfo {
    private ArrayList<RebateGearItemInfo> list;

    public ArrayList<RebateGearItemInfo> getList() {
        return list;
    }
}
