/*
 * Welfare center listing: a count and the WelfareCenterItemBean entries, with the list returned by
 * reference.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 福利中心列表
 */
public class WelfareCenterBean {
    private int count;
    private ArrayList<WelfareCenterItemBean> list;

    public int getCount() {
        return count;
    }

    public ArrayList<WelfareCenterItemBean> getList() {
        return list;
    }
}
