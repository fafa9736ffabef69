/*
 * Selectable account entry whose username is fixed at construction, while its selection flag can
 * change afterwards.
 */
package com.norlatro.layout.bean;

/**
 * 找回密码时的账号选项，isSelect 为 "1" 表示选中
 */
public class UserName {
    private String username;
    private String isSelect;

    public UserName(String username, String isSelect) {
        this.username = username;
        this.isSelect = isSelect;
    }

    public String getUsername() {
        return username;
    }

    public String getIsSelect() {
        return isSelect;
    }

    /**
     * The flag is a string, and nothing here keeps more than one entry in a list from being marked
     * selected.
     */
    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
