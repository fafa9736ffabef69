package com.norlatro.layout.bean.welfare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of points change entries. count and the list are set separately, so count need not match
 * list.size(), and getList returns null until setList is called.
 */
public class ExchangeRecordListInfo implements Serializable {
    private int count;
    private ArrayList<ExchangeRecordItemInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<ExchangeRecordItemInfo> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(ArrayList<ExchangeRecordItemInfo> list) {
        this.list = list;
    }
}
