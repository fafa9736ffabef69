/*
 * Getter-only result of an update check.
 */
package com.norlatro.layout.bean;

/**
 * 热更新检查结果
 */
public class HotUpdataResponse {
    private String updataState;
    private String lastUsdkver;
    private String downloadUrl;
    private String md5;
    /**
     * An int flag, unlike the string updataState, so the two need different comparisons.
     */
    private int mandatoryUpdate;
    private String updateDesc;

    public String getUpdataState() {
        return updataState;
    }

    public String getLastUsdkver() {
        return lastUsdkver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }
}
