/*
 * Holds two string values, coinNum and pidName, with plain getters and setters and no checks.
 */
package com.norlatro.layout.bean;

public class ExclusiveCoinInfo {
    private String coinNum;
    private String pidName;

    public String getCoinNum() {
        return coinNum;
    }

    public String getPidName() {
        return pidName;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }
}
