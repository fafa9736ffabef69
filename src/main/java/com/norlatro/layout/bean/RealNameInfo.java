/*
 * Mutable holder for a real name and an ID card number, with a copy method so a caller can keep a
 * snapshot that later setter calls do not change.
 */
package com.norlatro.layout.bean;

/**
 * 实名信息
 */
public class RealNameInfo {
    private String realName;
    private String identityCard;

    /**
     * 复制一份实名信息
     */
    public RealNameInfo newInstance() {
        // The new object gets the same String references; Strings are immutable, so the copy is
        // still independent.
        RealNameInfo info = new RealNameInfo();
        info.setRealName(realName);
        info.setIdentityCard(identityCard);
        return info;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
}
