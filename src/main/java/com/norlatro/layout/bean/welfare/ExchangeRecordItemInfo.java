package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

/**
 * One entry in a points change history: a numeric change type and its display name, a time, an id,
 * a remark, an amount and two issue counters. Every value is stored as set, with no conversion or
 * check.
 */
public class ExchangeRecordItemInfo implements Serializable {
    private String rebateSetChangeTypeName;
    /**
     * The time is stored as text; nothing here parses or orders it.
     */
    private String createTime;
    /**
     * The code and rebateSetChangeTypeName are set separately, so keep them in step when changing
     * either.
     */
    private int rebateSetChangeType;

    private int changeId;
    private String remark;
    /**
     * A double, matching the other point fields in this package.
     */
    private double changeAmount;
    /**
     * These counters are independent ints that default to 0.
     */
    private int ingIssueCount ;
    private int failIssueCount ;

    public double getChangeAmount() {
        return changeAmount;
    }

    public int getChangeId() {
        return changeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFailIssueCount() {
        return failIssueCount;
    }

    public int getIngIssueCount() {
        return ingIssueCount;
    }

    public int getRebateSetChangeType() {
        return rebateSetChangeType;
    }

    public String getRebateSetChangeTypeName() {
        return rebateSetChangeTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setChangeId(int changeId) {
        this.changeId = changeId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFailIssueCount(int failIssueCount) {
        this.failIssueCount = failIssueCount;
    }

    public void setIngIssueCount(int ingIssueCount) {
        this.ingIssueCount = ingIssueCount;
    }

    public void setRebateSetChangeType(int rebateSetChangeType) {
        this.rebateSetChangeType = rebateSetChangeType;
    }

    public void setRebateSetChangeTypeName(String rebateSetChangeTypeName) {
        this.rebateSetChangeTypeName = rebateSetChangeTypeName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
