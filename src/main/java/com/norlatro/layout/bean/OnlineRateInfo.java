/*
 * Holds the online check interval as a string, exposed only through a getter.
 */
package com.norlatro.layout.bean;

/**
 * 在线验证间隔（分钟）
 */
public class OnlineRateInfo {
    private String onlineRate;

    public String getOnlineRate() {
        return onlineRate;
    }
}
