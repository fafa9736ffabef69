/*
 * Only position and selected have setters, so list code can record a notice's index and selection
 * while the server fields stay read-only.
 */
package com.norlatro.layout.bean;

/**
 * 公告
 */
public class NoticeInfo {
    private String noticeId;
    private String title;
    private String detailUrl;
    private int position;
    private boolean selected;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
