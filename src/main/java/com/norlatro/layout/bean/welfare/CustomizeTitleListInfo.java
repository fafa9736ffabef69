/*
 * Granted title list: a count and the entries, read-only; the count is stored separately and is
 * not derived from the list size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 已发放称号列表
 */
public class CustomizeTitleListInfo {
    private int count;
    private ArrayList<CustomizeTitleItemInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<CustomizeTitleItemInfo> getList() {
        return list;
    }
}
