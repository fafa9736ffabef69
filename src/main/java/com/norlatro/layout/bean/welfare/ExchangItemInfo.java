package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

/**
 * One item in a points exchange list. It describes which prop or prop group the item is, what it
 * costs, how often it may be redeemed and how many the player has picked. Its state is only
 * fields, each reached through a getter and a setter.
 */
public class ExchangItemInfo implements Serializable {
    private int id;
    private boolean propGroupFlag;
    private String propName;
    private String propType;
    /**
     * Only a string form of the group relation; no parsing happens here.
     */
    private String propGroupRelStr;
    private String limitTypeName;
    /**
     * limitType is a numeric code and limitTypeName its display text. They are set separately, so
     * changing one leaves the other as it was.
     */
    private int limitType;
    /**
     * limitQuantity and redeemCount are stored independently. Any remaining count, for example a
     * limit of 5 with 2 redeemed leaving 3, has to be worked out by the caller.
     */
    private int limitQuantity;
    /**
     * These two ids are Strings while id and rebateActiveSetId are ints, so compare them with
     * equals, not ==.
     */
    private String rebatePropInfoId;
    private String rebatePropGroupId;
    /**
     * Defaults to 0 and changes only through setSelectNum.
     */
    private int selectNum;
    /**
     * A double, the same type as the points balance in AccountIntegralInfo, so the two can be
     * compared without conversion.
     */
    private double requiredPoints;
    private int rebateActiveSetId;
    private int redeemCount;


    public int getId() {
        return id;
    }

    public int getLimitQuantity() {
        return limitQuantity;
    }

    public int getLimitType() {
        return limitType;
    }

    public String getLimitTypeName() {
        return limitTypeName;
    }

    public String getPropGroupRelStr() {
        return propGroupRelStr;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropType() {
        return propType;
    }

    public int getRebateActiveSetId() {
        return rebateActiveSetId;
    }

    public String getRebatePropGroupId() {
        return rebatePropGroupId;
    }

    public String getRebatePropInfoId() {
        return rebatePropInfoId;
    }

    public int getRedeemCount() {
        return redeemCount;
    }

    public double getRequiredPoints() {
        return requiredPoints;
    }


    public int getSelectNum() {
        return selectNum;
    }

    public boolean isPropGroupFlag() {
        return propGroupFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimitQuantity(int limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setLimitTypeName(String limitTypeName) {
        this.limitTypeName = limitTypeName;
    }

    public void setPropGroupFlag(boolean propGroupFlag) {
        this.propGroupFlag = propGroupFlag;
    }

    public void setPropGroupRelStr(String propGroupRelStr) {
        this.propGroupRelStr = propGroupRelStr;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropType(String propType) {
        this.propType = propType;
    }

    public void setRebateActiveSetId(int rebateActiveSetId) {
        this.rebateActiveSetId = rebateActiveSetId;
    }

    public void setRebatePropGroupId(String rebatePropGroupId) {
        this.rebatePropGroupId = rebatePropGroupId;
    }

    public void setRebatePropInfoId(String rebatePropInfoId) {
        this.rebatePropInfoId = rebatePropInfoId;
    }

    public void setRedeemCount(int redeemCount) {
        this.redeemCount = redeemCount;
    }

    public void setRequiredPoints(double requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
