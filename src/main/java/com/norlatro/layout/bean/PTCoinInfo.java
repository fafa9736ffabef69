/*
 * Carries the platform coin balance as a double together with its state string, both read-only.
 */
package com.norlatro.layout.bean;

/**
 * 平台币
 */
public class PTCoinInfo {
    private double PTBNum;
    private String PTBState;

    public double getPTBNum() {
        return PTBNum;
    }

    public String getPTBState() {
        return PTBState;
    }
}
