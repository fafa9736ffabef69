package com.norlatro.layout.bean.welfare;

/**
 * 称号模板
 */
public class CustomTitleItemBean {
    private String titlePicture;
    private boolean select;

    public String getTitlePicture() {
        return titlePicture;
    }

    public boolean isSelect() {
        return select;
    }
}
