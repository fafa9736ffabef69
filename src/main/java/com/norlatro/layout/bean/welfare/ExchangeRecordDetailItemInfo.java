package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

/**
 * One line of an exchange record's detail: how many of a prop were exchanged, its name and group
 * relation text, the group it belongs to by id and name, and the points it consumed. It has plain
 * accessors only.
 */
public class ExchangeRecordDetailItemInfo implements Serializable {
    private int exchangeNum;
    private String propGroupRelStr;
    private String propName;
    /**
     * The group id is a String while rebatePropInfoId is an int, so code that matches these
     * against ExchangItemInfo ids must watch the types.
     */
    private String belongPropGroupId;
    private String belongPropGroupName;
    private int rebatePropInfoId;
    /**
     * A double, so it can hold fractional point amounts; no arithmetic against exchangeNum happens
     * here.
     */
    private double consumedPoints;

    public String getBelongPropGroupId() {
        return belongPropGroupId;
    }

    public String getBelongPropGroupName() {
        return belongPropGroupName;
    }

    public double getConsumedPoints() {
        return consumedPoints;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public String getPropGroupRelStr() {
        return propGroupRelStr;
    }

    public String getPropName() {
        return propName;
    }

    public int getRebatePropInfoId() {
        return rebatePropInfoId;
    }

    public void setBelongPropGroupId(String belongPropGroupId) {
        this.belongPropGroupId = belongPropGroupId;
    }

    public void setBelongPropGroupName(String belongPropGroupName) {
        this.belongPropGroupName = belongPropGroupName;
    }

    public void setConsumedPoints(double consumedPoints) {
        this.consumedPoints = consumedPoints;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public void setPropGroupRelStr(String propGroupRelStr) {
        this.propGroupRelStr = propGroupRelStr;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setRebatePropInfoId(int rebatePropInfoId) {
        this.rebatePropInfoId = rebatePropInfoId;
    }
}
