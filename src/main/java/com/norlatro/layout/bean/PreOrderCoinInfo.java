/*
 * Carries two number and state pairs, PTBNum with PTBState and ZSBNum with ZSBState, through plain
 * getters and setters. toString prints all four.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class PreOrderCoinInfo implements Serializable {
    /**
     * The double fields are 0.0 until set. The state strings stay null until set, and toString
     * then prints them as 'null'.
     */
    private double PTBNum;
    private String PTBState;
    private double ZSBNum;
    private String ZSBState;

    public double getPTBNum() {
        return PTBNum;
    }

    public String getPTBState() {
        return PTBState;
    }

    public double getZSBNum() {
        return ZSBNum;
    }

    public String getZSBState() {
        return ZSBState;
    }

    public void setPTBNum(double PTBNum) {
        this.PTBNum = PTBNum;
    }

    public void setPTBState(String PTBState) {
        this.PTBState = PTBState;
    }

    public void setZSBNum(double ZSBNum) {
        this.ZSBNum = ZSBNum;
    }

    public void setZSBState(String ZSBState) {
        this.ZSBState = ZSBState;
    }

    @Override
    public String toString() {
        return "PreOrderCoinInfo{" +
                "PTBNum=" + PTBNum +
                ", PTBState='" + PTBState + '\'' +
                ", ZSBNum=" + ZSBNum +
                ", ZSBState='" + ZSBState + '\'' +
                '}';
    }
}
