/*
 * Two read-only string flags telling whether the user agreement and the privacy policy changed.
 */
package com.norlatro.layout.bean;

/**
 * 用户协议与隐私协议是否有更新（"1" 有更新）
 */
public class Protocol {
    private String user;
    private String privacy;

    public String getUser() {
        return user;
    }

    public String getPrivacy() {
        return privacy;
    }
}
