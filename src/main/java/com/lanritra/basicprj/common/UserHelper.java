/*
 * Static holders for the current run's user, server user ids and notice. Nothing is persisted, so
 * all three start null in each process.
 */
package com.lanritra.basicprj.common;

import android.text.TextUtils;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;

/**
 * 本次运行的登录用户、服务器用户信息与公告
 */
public class UserHelper {
    private static UserInfoBean userInfo;
    /**
     * Has a setter and a clearer but no getter in this class.
     */
    private static BeforeLoginInfoBean serverUserInfo;
    private static NoticeBean noticeBean;

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoBean info) {
        userInfo = info;
    }

    /**
     * 有登录返回的用户名才算已登录
     */
    public static boolean isLogin() {
        // A user whose username is "" or null counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUsername());
    }

    public static void clearUserMsg() {
        // Clears only the login user; the server info and the notice stay.
        userInfo = null;
    }

    public static void setServerUserInfo(BeforeLoginInfoBean info) {
        serverUserInfo = info;
    }

    public static void clearServerUserMsg() {
        serverUserInfo = null;
    }

    public static NoticeBean getNoticeBean() {
        return noticeBean;
    }

    public static void setNoticeBean(NoticeBean bean) {
        noticeBean = bean;
    }
}
