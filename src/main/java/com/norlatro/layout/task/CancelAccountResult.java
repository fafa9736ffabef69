/*
 * A holder with one string code that is exposed read-only.
 */
package com.norlatro.layout.task;

/**
 * 注销账号的结果状态。
 */
public class CancelAccountResult {
    private String code;

    public String getCode() {
        return code;
    }
}
