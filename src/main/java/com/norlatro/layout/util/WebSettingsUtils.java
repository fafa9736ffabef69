/*
 * Applies one set of WebView settings for SDK pages and wipes cookies, web storage and the HTTP
 * cache. clearWebData needs only a Context, not an existing WebView.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * SDK 内网页的统一设置。
 */
public class WebSettingsUtils {

    public static void initSettings(WebSettings settings) {
        if (settings == null) {
            return;
        }
        // JavaScript and DOM storage are enabled. Mixed content is never allowed, so http
        // resources on https pages are blocked.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * 切换账号时清除网页的 Cookie、缓存与本地存储
     */
    public static void clearWebData(Context context, ValueCallback<Boolean> callback) {
        try {
            // removeAllCookies finishes asynchronously and reports through the callback. flush
            // writes the cookie store to persistent storage.
            CookieManager.getInstance().removeAllCookies(callback);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
            // clearCache is an instance method, so a temporary WebView is created and then
            // destroyed. Any exception in this sequence is only printed.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
