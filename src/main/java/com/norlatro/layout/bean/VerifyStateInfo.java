/*
 * Read-only human check result, with the pass flag held as a string.
 */
package com.norlatro.layout.bean;

/**
 * 人机验证结果，verifyState 为 "1" 时通过
 */
public class VerifyStateInfo {
    private String verifyState;

    public String getVerifyState() {
        return verifyState;
    }
}
