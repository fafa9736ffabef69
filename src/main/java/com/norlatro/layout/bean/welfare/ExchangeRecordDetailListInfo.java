package com.norlatro.layout.bean.welfare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of exchange detail lines. count is kept separately from the ArrayList, so it can differ
 * from list.size(); the list stays null until setList is called.
 */
public class ExchangeRecordDetailListInfo implements Serializable {
    private int count;
    private ArrayList<ExchangeRecordDetailItemInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<ExchangeRecordDetailItemInfo> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(ArrayList<ExchangeRecordDetailItemInfo> list) {
        this.list = list;
    }
}
