/*
 * Server naming history: a separate count plus the ServiceNameItemInfo rows, both read-only.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 区服冠名列表
 */
public class ServiceNameListInfo {
    private int count;
    private ArrayList<ServiceNameItemInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<ServiceNameItemInfo> getList() {
        return list;
    }
}
