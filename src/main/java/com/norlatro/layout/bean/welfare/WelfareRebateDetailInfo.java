/*
 * Carries the detail of one rebate activity as plain data. It repeats the activity fields of
 * WelfareCenterItemBean, adds a rule URL, a points name and redemption end time and range, and
 * drops the open-server range. Every getter returns the stored value and every setter overwrites
 * it, with no checks or conversion. Unlike WelfareCenterItemBean it does not implement
 * Serializable, so it cannot be passed where a Serializable is required unless the declaration
 * changes.
 */
package com.norlatro.layout.bean.welfare;

/**
 * No constructor is declared, so only the implicit no-arg one exists; fields start as null or 0
 * and are filled through the setters.
 */
public class WelfareRebateDetailInfo {
    private int activeBeginStatus;
    private int activeId;
    private String activeName;
    /**
     * The rule URL is held as a plain String; nothing here checks that it is non-null or well
     * formed.
     */
    private String activeRuleUrl;
    private String activeTimeType;
    private int activeType;
    private String activeTypeName;
    private int applyFlag;
    private int finishFlag;
    private int foreverTimeFlag;
    private String pointsName;
    /**
     * Both redemption values are raw Strings, not dates, so the caller has to do any parsing,
     * ordering or comparison.
     */
    private String redemptionEndTime;
    private String redemptionTimeRange;

    public int getActiveBeginStatus() {
        return this.activeBeginStatus;
    }

    public int getActiveId() {
        return this.activeId;
    }

    public String getActiveName() {
        return this.activeName;
    }

    public String getActiveRuleUrl() {
        return this.activeRuleUrl;
    }

    public String getActiveTimeType() {
        return this.activeTimeType;
    }

    public int getActiveType() {
        return this.activeType;
    }

    public String getActiveTypeName() {
        return this.activeTypeName;
    }

    public int getApplyFlag() {
        return this.applyFlag;
    }

    public int getFinishFlag() {
        return this.finishFlag;
    }

    public int getForeverTimeFlag() {
        return this.foreverTimeFlag;
    }

    public String getPointsName() {
        return this.pointsName;
    }

    public String getRedemptionEndTime() {
        return this.redemptionEndTime;
    }

    public String getRedemptionTimeRange() {
        return this.redemptionTimeRange;
    }

    public void setActiveBeginStatus(int activeBeginStatus) {
        this.activeBeginStatus = activeBeginStatus;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public void setActiveRuleUrl(String activeRuleUrl) {
        this.activeRuleUrl = activeRuleUrl;
    }

    public void setActiveTimeType(String activeTimeType) {
        this.activeTimeType = activeTimeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setActiveTypeName(String activeTypeName) {
        this.activeTypeName = activeTypeName;
    }

    public void setApplyFlag(int applyFlag) {
        this.applyFlag = applyFlag;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }

    public void setForeverTimeFlag(int foreverTimeFlag) {
        this.foreverTimeFlag = foreverTimeFlag;
    }

    public void setPointsName(String pointsName) {
        this.pointsName = pointsName;
    }

    public void setRedemptionEndTime(String redemptionEndTime) {
        this.redemptionEndTime = redemptionEndTime;
    }

    public void setRedemptionTimeRange(String redemptionTimeRange) {
        this.redemptionTimeRange = redemptionTimeRange;
    }
}
