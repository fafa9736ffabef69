package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

/**
 * One issued rebate item: the prop's name, count and group text, the issue id, type and dates, a
 * remark, and activation codes in two forms, a single string and an array. It is a serializable
 * holder with getters and setters only, and no method converts or checks any field.
 */
public class RebateIssueItemBean implements Serializable {
    private String remark;
    /**
     * activationCodes and activationCodeList are set independently; nothing here splits the string
     * into the array or joins the array back, so the two can disagree.
     */
    private String activationCodes;
    /**
     * The getter returns this same array, so writing to its elements changes the bean's contents.
     */
    private String[] activationCodeList;
    /**
     * A numeric type code kept as given; this class does not interpret it.
     */
    private int issueType;
    /**
     * The issue id is a String, unlike the int ids in the other beans of this package.
     */
    private String issueId;
    private String propName;
    private int propNum;
    private String propGroupRelStr;
    private String belongPropGroupName;
    /**
     * Both dates are kept as text; nothing here parses or compares them.
     */
    private String issueDate;
    private String updateTime;

    public String[] getActivationCodeList() {
        return activationCodeList;
    }

    public String getActivationCodes() {
        return activationCodes;
    }

    public String getBelongPropGroupName() {
        return belongPropGroupName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public int getIssueType() {
        return issueType;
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

    public String getRemark() {
        return remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setActivationCodeList(String[] activationCodeList) {
        this.activationCodeList = activationCodeList;
    }

    public void setActivationCodes(String activationCodes) {
        this.activationCodes = activationCodes;
    }

    public void setBelongPropGroupName(String belongPropGroupName) {
        this.belongPropGroupName = belongPropGroupName;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
