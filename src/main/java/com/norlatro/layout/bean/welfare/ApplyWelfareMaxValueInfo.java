package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * 申请福利的最大值与每日可选道具
 */
public class ApplyWelfareMaxValueInfo {
    private String maxValue;
    private ArrayList<ApplyWelfareDayNumInfo> list;

    public String getMaxValue() {
        return maxValue;
    }

    public ArrayList<ApplyWelfareDayNumInfo> getList() {
        return list;
    }
}
