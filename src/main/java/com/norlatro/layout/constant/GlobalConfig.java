/*
 * Global settings shared across the SDK as public static fields that are not volatile and not
 * synchronized; values written during setup are read everywhere afterwards. The string fields
 * start empty rather than null, except the four mini-program fields, which stay null until
 * assigned. Orientation defaults to landscape.
 */
package com.norlatro.layout.constant;

import com.norlatro.layout.bean.ScreenType;

/**
 * SDK 运行参数：游戏/平台 id、密钥与地址来自配置，设备字段在初始化时由设备填写。
 */
public class GlobalConfig {
    //设备信息
    public static String IMEI = "";
    public static String ANDROID_ID = "";
    public static String MAC = "";
    public static String MODEL = "";
    public static String TEL = "";
    public static String LANGUAGE = "";
    public static String INTRODUCTION = "";
    public static boolean IS_VM = false;

    //游戏与平台（pfmGameId、originalGamePid 即 PID；pfmPlatId、platId 即 PLAT_ID）
    public static String PID = "";
    public static String PLAT_ID = "";
    public static String SIGN_KEY = "";
    //接口地址列表
    public static String ACTION_INFO_URL = "";
    public static String ALL_ACTION_KEY = "";
    public static String onlineServiceUrl = "";
    //协议类型，大于0时协议地址带上 protocolType 参数
    public static String protocolType = "0";

    //屏幕方向
    public static int screenType = ScreenType.SCREEN_LAND;
    public static boolean isFullScreen = false;
    public static boolean disableLogoFloat = false;
    public static boolean logoutEnabled = true;
    public static boolean showPermissionTips = false;

    //微信小程序支付
    public static String APP_ID;
    /**
     * These fields have no initializer, so they stay null until set; check for null before using
     * them as strings.
     */
    public static String MINI_PROGRAM_ORIGINAL_ID;
    public static String miniProgramPath;
    public static String serviceTypeDesc;

    //登录、注册统计的方式
    public static final String LOGIN_EVENT_CHANNEL = "channel";
    /**
     * Login and register share the same channel and aggregated values, so comparing these strings
     * cannot tell which kind of event occurred.
     */
    public static final String LOGIN_EVENT_JUHE = "juhe";
    public static final String REGISTER_EVENT_CHANNEL = "channel";
    public static final String REGISTER_EVENT_JUHE = "juhe";
}
