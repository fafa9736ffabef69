/*
 * The day count is kept as a string, so callers must parse it themselves if they need a number.
 */
package com.norlatro.layout.bean;

/**
 * 注销审核天数
 */
public class AuditDaysInfo {
    private String auditDays;

    public String getAuditDays() {
        return auditDays;
    }
}
