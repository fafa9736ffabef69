/*
 * A serializable holder for one prop offered in a welfare rebate, with plain getters and setters.
 * Besides the prop's id, name, type, count and value, it carries a group flag, a group id and a
 * text form of the group relation. It also holds a selectNum that is stored apart from propNum.
 */
package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

public class ApplyWelfareItemInfo implements Serializable{
    /**
     * An int id; a freshly built object holds 0 here until a setter or deserialization fills it.
     */
    private int rebateGearPropId;
    /**
     * The flag and propGroupId are set separately, so when the flag is false the id still holds
     * whatever was last set, which is 0 by default.
     */
    private boolean propGroupFlag;
    private int propGroupId;
    /**
     * Kept as text; nothing in this class parses it into a number.
     */
    private String dayNumStr;
    private String propType;
    private String propName;
    private int propNum;
    /**
     * Starts at 0 and changes only through setSelectNum.
     */
    private int selectNum;
    /**
     * A double, so fractional values survive as they are.
     */
    private double propValue;
    private String propGroupRelStr;

    public String getDayNumStr() {
        return dayNumStr;
    }

    public int getPropGroupId() {
        return propGroupId;
    }

    public String getPropGroupRelStr() {
        return propGroupRelStr;
    }

    public String getPropName() {
        return propName;
    }

    public int getPropNum() {
        return propNum;
    }

    public String getPropType() {
        return propType;
    }

    public double getPropValue() {
        return propValue;
    }

    public int getRebateGearPropId() {
        return rebateGearPropId;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public boolean isPropGroupFlag() {
        return propGroupFlag;
    }

    public void setDayNumStr(String dayNumStr) {
        this.dayNumStr = dayNumStr;
    }

    public void setPropGroupFlag(boolean propGroupFlag) {
        this.propGroupFlag = propGroupFlag;
    }

    public void setPropGroupId(int propGroupId) {
        this.propGroupId = propGroupId;
    }

    public void setPropGroupRelStr(String propGroupRelStr) {
        this.propGroupRelStr = propGroupRelStr;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropNum(int propNum) {
        this.propNum = propNum;
    }

    public void setPropType(String propType) {
        this.propType = propType;
    }

    public void setPropValue(double propValue) {
        this.propValue = propValue;
    }

    public void setRebateGearPropId(int rebateGearPropId) {
        this.rebateGearPropId = rebateGearPropId;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
