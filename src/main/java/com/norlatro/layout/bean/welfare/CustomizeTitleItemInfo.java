/*
 * Read-only row for a granted title, holding its name and a status label that is ready for
 * display.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 已发放称号
 */
public class CustomizeTitleItemInfo {
    /** 称号名称 */
    private String titleName;
    /** 发放状态 */
    private String issueStatusName;

    public String getTitleName() {
        return titleName;
    }

    public String getIssueStatusName() {
        return issueStatusName;
    }
}
