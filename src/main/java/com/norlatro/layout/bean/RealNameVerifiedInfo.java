/*
 * Read-only verification result: a verified flag held as a string, plus the name and ID card
 * number that were checked.
 */
package com.norlatro.layout.bean;

/**
 * 实名认证结果
 */
public class RealNameVerifiedInfo {
    private String isIdVerified;
    private String realName;
    private String identityCard;

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
