/*
 * Only the status string is kept; callers compare it themselves.
 */
package com.norlatro.layout.bean;

/**
 * 兑换结果，status 为 "1" 时成功
 */
public class ExchangeInfo {
    private String status;

    public String getStatus() {
        return status;
    }
}
