/*
 * Title template list: a count and CustomTitleItemBean entries, whose select flags callers may
 * change in place.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 称号模板列表
 */
public class RebateTitleListInfo {
    private int count;
    private ArrayList<CustomTitleItemBean> list;

    public int getCount() {
        return count;
    }

    public ArrayList<CustomTitleItemBean> getList() {
        return list;
    }
}
