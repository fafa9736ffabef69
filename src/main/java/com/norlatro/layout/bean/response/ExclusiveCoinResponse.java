/*
 * Holds a coin state code, the user's own coin amount and a list of other coin entries; unlike the
 * other response classes here, it does not extend ResultWrapper.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.ExclusiveCoinInfo;

import java.util.ArrayList;

public class ExclusiveCoinResponse {
    /**
     * A primitive int, so it reads 0 when unset.
     */
    private int coinState;
    /**
     * Stays null until set, so iterating over it needs a null check first.
     */
    private ArrayList<ExclusiveCoinInfo> otherCoinNumList;
    private double selfCoinNum;

    public int getCoinState() {
        return coinState;
    }

    public ArrayList<ExclusiveCoinInfo> getOtherCoinNumList() {
        return otherCoinNumList;
    }

    public double getSelfCoinNum() {
        return selfCoinNum;
    }

    public void setCoinState(int coinState) {
        this.coinState = coinState;
    }

    public void setOtherCoinNumList(ArrayList<ExclusiveCoinInfo> otherCoinNumList) {
        this.otherCoinNumList = otherCoinNumList;
    }

    public void setSelfCoinNum(double selfCoinNum) {
        this.selfCoinNum = selfCoinNum;
    }
}
