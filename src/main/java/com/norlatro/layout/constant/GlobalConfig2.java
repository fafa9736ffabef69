package com.norlatro.layout.constant;

/**
 * 调试与登录方式开关。
 */
public class GlobalConfig2 {
    //调试模式：打印请求异常
    public static boolean DEBUG = false;
    //聚合登录：注册/登录后再走深度登录，并以聚合用户为准
    public static boolean juheEnabled = false;
    //2 时接口地址的 https 换成 http
    public static int urlMode = 0;
    //小程序类型 0 正式版 1 开发版 2 体验版
    public static int MINI_PROGRAM_TYPE = 0;
}
