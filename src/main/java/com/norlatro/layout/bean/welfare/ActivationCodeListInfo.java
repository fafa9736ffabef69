/*
 * Holds activation codes as an array that is returned directly, not copied.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 激活码
 */
public class ActivationCodeListInfo {
    private String[] list;

    public String[] getList() {
        return list;
    }
}
