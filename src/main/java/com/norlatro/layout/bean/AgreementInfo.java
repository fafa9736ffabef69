/*
 * Read-only pair; updatedAt stays a string and is never parsed into a time.
 */
package com.norlatro.layout.bean;

/**
 * 协议地址与更新时间
 */
public class AgreementInfo {
    private String url;
    private String updatedAt;

    public String getUrl() {
        return url;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
