/*
 * Holds one activity entry for a welfare list as plain data: ids, names, type codes and several
 * integer flags, each with a getter and setter that store and return the value unchanged. Nothing
 * is validated or derived, so callers read the raw codes and decide what they mean. The class is
 * Serializable but declares no serialVersionUID, so Java computes one from the class shape, and
 * adding, removing or retyping a field makes previously serialized copies fail to load.
 */
package com.norlatro.layout.bean.welfare;

import java.io.Serializable;

public class WelfareCenterItemBean implements Serializable {
    /**
     * Int fields start at 0 when never set, so a missing value and a real 0 cannot be told apart.
     */
    private int activeBeginStatus;
    private int activeId;
    private String activeName;
    /**
     * The time type is kept as a String while activeType is an int; the two are separate fields
     * and nothing checks one against the other.
     */
    private String activeTimeType;
    private int activeType;
    private String activeTypeName;
    private int applyFlag;
    private int finishFlag;
    private int foreverTimeFlag;
    /**
     * openServerBegin and openServerEnd are stored independently; no check keeps begin at or below
     * end.
     */
    private int openServerBegin;
    private int openServerEnd;

    /**
     * Leaves every String null and every int 0 until the setters run, so a bean can be created
     * empty and filled field by field.
     */
    public WelfareCenterItemBean() {
    }

    public int getActiveBeginStatus() {
        return this.activeBeginStatus;
    }

    public int getActiveId() {
        return this.activeId;
    }

    public String getActiveName() {
        return this.activeName;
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

    public int getOpenServerBegin() {
        return this.openServerBegin;
    }

    public int getOpenServerEnd() {
        return this.openServerEnd;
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

    public void setOpenServerBegin(int openServerBegin) {
        this.openServerBegin = openServerBegin;
    }

    public void setOpenServerEnd(int openServerEnd) {
        this.openServerEnd = openServerEnd;
    }
}
