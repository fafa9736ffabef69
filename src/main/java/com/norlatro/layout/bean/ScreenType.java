/*
 * Orientation constants, 0 for landscape and 1 for portrait, compared as plain ints.
 */
package com.norlatro.layout.bean;

/**
 * 屏幕方向，与 GlobalConfig.screenType 比较
 */
public class ScreenType {
    public static final int SCREEN_LAND = 0;
    public static final int SCREEN_PORT = 1;
}
