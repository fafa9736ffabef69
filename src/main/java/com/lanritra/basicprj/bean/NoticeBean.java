/*
 * Read-only notice entry: url, title and showWhere have getters but no setters here.
 */
package com.lanritra.basicprj.bean;

/**
 * 公告：showWhere 0 为登录前显示，1 为登录后显示
 */
public class NoticeBean {
    private String url;
    private String title;
    private int showWhere;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getShowWhere() {
        return showWhere;
    }
}
