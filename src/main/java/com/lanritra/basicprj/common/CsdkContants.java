/*
 * Mutable statics start as empty strings, false, or 1 for SCREEN_TYPE, which is also OUniApi's
 * fallback when the config lacks SCREEN_TYPE.
 */
package com.lanritra.basicprj.common;

/**
 * 初始化时填入的游戏与渠道参数，以及本地存储用的键名
 */
public class CsdkContants {
    public static String PID = "";
    public static String PKEY = "";
    public static boolean FULL_SCREEN = false;
    public static int SCREEN_TYPE = 1;
    public static boolean SWITCH_FUNCTION = false;
    public static String PACKAGE_NAME = "";
    public static String DEEP_CHANNEL = "";
    public static String DEEP_CHANNEL_ID = "";
    public static String DEEP_PLANT_TYPE = "";
    public static String INTRODUCTION = "";
    public static String SOURCEID = "";
    public static String OTHER = "";

    /**
     * Only these two are final; they name storage keys, not values.
     */
    public static final String LOG_SWITCH_ONLINE_KEY = "LOG_SWITCH_ONLINE";
    public static final String LOG_SWITCH_SDCARD_ONLINE_KEY = "LOG_SWITCH_SDCARD_ONLINE";
}
