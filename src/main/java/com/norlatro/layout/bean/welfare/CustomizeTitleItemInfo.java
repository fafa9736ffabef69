package com.norlatro.layout.bean.welfare;

/**
 * 已发放称号
 */
public class CustomizeTitleItemInfo {
}
