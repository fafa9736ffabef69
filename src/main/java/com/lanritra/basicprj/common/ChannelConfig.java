/*
 * Process-wide static flags that other classes read and assign directly; they return to these
 * defaults on each process start.
 */
package com.lanritra.basicprj.common;

/**
 * 运行时的渠道与开关配置
 */
public class ChannelConfig {
    /**
     * 渠道类型，由初始化时的渠道标识决定（ylwl 为 1 … YLGameOS 为 9），0 为未知渠道
     */
    public static int channelType = 0;
    public static boolean isDebug = false;
    public static boolean logEnabled = false;
    public static boolean sdcardLogEnabled = false;
    /**
     * The online log switches default to off until they are set.
     */
    public static boolean logSwitchOnline = false;
    public static boolean logSwitchSdcardOnline = false;
    /**
     * 聚合登录成功后是否再向服务器验证登录
     */
    public static boolean loginCheckEnabled = true;
    /**
     * 资源包是否已复制到私有目录
     */
    public static boolean resourceReady = false;
}
