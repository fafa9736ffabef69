/*
 * Read-only rebate tier entry. The id pair identifies a tier within an activity, and the length
 * bounds are plain ints, so a tier given no limits reads both as 0.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 返利档位：所属活动 id、档位 id、名称，以及冠名/称号类档位的字数上下限
 */
public class RebateGearItemInfo {
    private int activeId;
    private int gearId;
    private String gearName;
    private int maxLength;
    private int minLength;

    public int getActiveId() {
        return activeId;
    }

    public int getGearId() {
        return gearId;
    }

    public String getGearName() {
        return gearName;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }
}
