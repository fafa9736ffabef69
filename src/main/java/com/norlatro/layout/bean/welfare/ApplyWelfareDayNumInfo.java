/*
 * One day's choices: the day number as a string and the props that can be picked on that day.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 某天可选的道具
 */
public class ApplyWelfareDayNumInfo {
    private String dayNum;
    private ArrayList<ApplyWelfareItemInfo> propList;

    public String getDayNum() {
        return dayNum;
    }

    public ArrayList<ApplyWelfareItemInfo> getPropList() {
        return propList;
    }
}
