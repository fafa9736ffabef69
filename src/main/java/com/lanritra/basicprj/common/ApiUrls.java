/*
 * Builds the server endpoint URLs as static strings from one base host, and rewrites fixed URLs
 * onto the configured host. setHost stores the ini value and recomputes every field, while
 * currentHost decides which host wins each time it is asked.
 */
package com.lanritra.basicprj.common;

import android.text.TextUtils;

/**
 * 服务器接口地址。p_* 用于渠道类型 1~9，其余用于其他渠道。
 * 服务器地址取设置 SDK_API_HOST（JVM 系统属性优先，其次 YL-CsdkPramsConfig.ini），未设置时用代码里的地址。
 */
public class ApiUrls {

    public static final String HOST_KEY = "SDK_API_HOST";

    private static final String DEFAULT_HOST = "https://gw.sdk.example";

    private static String configHost;

    public static String p_before_login;
    public static String p1_beforeLogin_url;
    public static String p_check_login;
    public static String p2_checLogin_url;
    public static String p_deep_login;
    public static String d1_login_url;
    public static String p_deep_order;
    public static String d_createOrder_url;
    public static String p_submitGameData;
    public static String d_roleInfo_url;
    public static String p_before_login_notice;
    public static String d_notice_url;

    static {
        // Fills every URL field with the default host at class load, so the fields are usable
        // before any setHost call.
        setHost(null);
    }

    /**
     * 设置服务器地址（如 http://127.0.0.1:8080），null 表示未设置
     */
    public static void setHost(String host) {
        // An empty string is treated like null, so an empty ini value falls back to the system
        // property or the default.
        configHost = TextUtils.isEmpty(host) ? null : host;
        String base = currentHost() == null ? DEFAULT_HOST : currentHost();
        p_before_login = base + "/sdk/P/beforeLogin";
        p1_beforeLogin_url = base + "/sdk/beforeLogin";
        p_check_login = base + "/sdk/P/checkLogin";
        p2_checLogin_url = base + "/sdk/checkLogin";
        p_deep_login = base + "/sdk/P/deepLogin";
        d1_login_url = base + "/sdk/deepLogin";
        p_deep_order = base + "/sdk/P/deepOrder";
        d_createOrder_url = base + "/sdk/createOrder";
        p_submitGameData = base + "/sdk/P/submitGameData";
        d_roleInfo_url = base + "/sdk/roleInfo";
        p_before_login_notice = base + "/sdk/P/notice";
        d_notice_url = base + "/sdk/notice";
    }

    /**
     * 代码里写定的完整地址：设置了服务器地址时换成该地址（保留路径），否则原样返回
     */
    public static String url(String fixedUrl) {
        String host = currentHost();
        if (host == null) {
            return fixedUrl;
        }
        int pathStart = fixedUrl.indexOf('/', fixedUrl.indexOf("://") + 3);
        return host + (pathStart < 0 ? "" : fixedUrl.substring(pathStart));
    }

    private static String currentHost() {
        // The property is read on every call, so url() follows later property changes immediately.
        String host = System.getProperty(HOST_KEY);
        return TextUtils.isEmpty(host) ? configHost : host;
    }
}
