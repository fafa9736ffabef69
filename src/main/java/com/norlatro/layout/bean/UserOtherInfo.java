/*
 * Read-only extra profile data, an alternate address and an alternate email, with the underscore
 * field names used as they stand.
 */
package com.norlatro.layout.bean;

/**
 * 用户其他资料
 */
public class UserOtherInfo {
    private String other_address;
    private String other_email;

    public String getOther_address() {
        return other_address;
    }

    public String getOther_email() {
        return other_email;
    }
}
