/*
 * A page of exchange items. count is stored apart from the list, so it need not equal list.size(),
 * and the list is a concrete ArrayList, which is itself serializable.
 */
package com.norlatro.layout.bean.welfare;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchangListInfo implements Serializable {
    private int count ;
    private ArrayList<ExchangItemInfo> list ;

    public int getCount() {
        return count;
    }

    public ArrayList<ExchangItemInfo> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(ArrayList<ExchangItemInfo> list) {
        this.list = list;
    }
}
