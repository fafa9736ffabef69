/*
 * Welfare application limits: a numeric maximum held as a double, plus a per-day list of
 * ApplyWelfareDayNumInfo option sets.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 申请福利的最大值与每日可选道具
 */
public class ApplyWelfareMaxValueInfo {
    private double maxValue;
    private ArrayList<ApplyWelfareDayNumInfo> list;

    public double getMaxValue() {
        return maxValue;
    }

    public ArrayList<ApplyWelfareDayNumInfo> getList() {
        return list;
    }
}
