package com.norlatro.layout.main;

import android.app.Activity;
import android.content.Context;

import com.norlatro.layout.nav.SessionManager;

/**
 * SDK 入口的运行状态：游戏的 Activity、登录状态（会话中的当前用户）、服务器时间与悬浮窗权限请求标记。
 */
public class MixSDK {
    /** 游戏初始化时传入的 Activity */
    private static Context context;
    private static Context applicationContext;
    /** 登录流程所在的 Activity */
    private static Activity loginActivity;
    /** 为 true 时聚合接口走 V2（成功状态 "0"） */
    private static boolean isV2JHState = false;
    /** 服务器时间与本机时间之差（毫秒） */
    private static long serverTimeOffset = 0;
    private static boolean isRequestFloatPermission = false;

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Activity getLoginActivity() {
        return loginActivity;
    }

    /**
     * 有当前登录用户时为已登录
     */
    public static boolean isLogin() {
        return SessionManager.getUserInfo() != null;
    }

    /**
     * 退出当前账号：清除会话中的用户
     */
    public static void logoutAccount() {
        SessionManager.setCurrentUser(null);
        SessionManager.setCachedUser(null);
    }

    public static boolean isV2JHState() {
        return isV2JHState;
    }

    /**
     * 按服务器时钟的当前时间（毫秒）
     */
    public static long getNewTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    public static void setIsRequestFloatPermission(boolean isRequestFloatPermission) {
        MixSDK.isRequestFloatPermission = isRequestFloatPermission;
    }
}
