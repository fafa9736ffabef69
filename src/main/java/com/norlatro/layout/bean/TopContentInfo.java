/*
 * Read-only holder for the notice text shown at the top.
 */
package com.norlatro.layout.bean;

/**
 * 顶部提示内容
 */
public class TopContentInfo {
    private String topContent;

    public String getTopContent() {
        return topContent;
    }
}
