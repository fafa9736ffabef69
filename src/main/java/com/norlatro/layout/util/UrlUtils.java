/*
 * Classifies URL strings by their prefix and extracts the scheme-and-host part of a URL.
 */
package com.norlatro.layout.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 网页地址判断。
 */
public class UrlUtils {

    /**
     * 地址的协议与主机，如 https://pay.example.com，用作 Referer
     */
    public static String getHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * 支付宝客户端的地址（alipays:// 或 intent 方式打开支付宝）
     */
    public static boolean isAlipayUrl(String url) {
        // The "alipay" prefix also covers "alipays:", so the first test is contained in the
        // second.
        return url != null && (url.startsWith("alipays:") || url.startsWith("alipay")
                || (url.startsWith("intent:") && url.contains("alipay")));
    }

    /**
     * 非网页协议的 App 地址
     */
    public static boolean isAppScheme(String url) {
        return url != null && url.contains("://") && !url.startsWith("http://") && !url.startsWith("https://");
    }

    public static boolean isIntentUrl(String url) {
        // Alipay links count as intent URLs even without the intent: prefix.
        return url != null && (url.startsWith("intent:") || isAlipayUrl(url));
    }
}
