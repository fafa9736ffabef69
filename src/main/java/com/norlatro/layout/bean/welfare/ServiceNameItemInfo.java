/*
 * Read-only server naming request row; all three values are display strings, so the time is not
 * parsed here.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 区服冠名
 */
public class ServiceNameItemInfo {
    /** 申请的区服名 */
    private String serverName;
    /** 发放状态 */
    private String issueStatusName;
    /** 申请时间 */
    private String createTime;

    public String getServerName() {
        return serverName;
    }

    public String getIssueStatusName() {
        return issueStatusName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
