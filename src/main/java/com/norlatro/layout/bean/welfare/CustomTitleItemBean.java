/*
 * Title template entry with an id, name and picture, plus a local selection flag that a chooser
 * can toggle; only that flag has a setter.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 称号模板
 */
public class CustomTitleItemBean {
    private int tempId;
    private String titleTempName;
    private String titlePicture;
    private boolean select;

    public int getTempId() {
        return tempId;
    }

    public String getTitleTempName() {
        return titleTempName;
    }

    public String getTitlePicture() {
        return titlePicture;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
