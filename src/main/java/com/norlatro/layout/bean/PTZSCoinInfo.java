/*
 * Holds a numeric ZSBNum and a text ZSBState with getters, setters and a debug string.
 */
package com.norlatro.layout.bean;

public class PTZSCoinInfo {

    private double ZSBNum;
    private String ZSBState;

    public double getZSBNum() {
        return ZSBNum;
    }

    public String getZSBState() {
        return ZSBState;
    }

    public void setZSBNum(double ZSBNum) {
        this.ZSBNum = ZSBNum;
    }

    public void setZSBState(String ZSBState) {
        this.ZSBState = ZSBState;
    }

    /**
     * Wraps ZSBNum in single quotes even though it is a double; with ZSBNum 12.5 and ZSBState
     * unset the result is PTZSCoinInfo{ZSBNum='12.5', ZSBState='null'}.
     */
    @Override
    public String toString() {
        return "PTZSCoinInfo{" +
                "ZSBNum='" + ZSBNum + '\'' +
                ", ZSBState='" + ZSBState + '\'' +
                '}';
    }
}
