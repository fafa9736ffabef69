/*
 * Receives page titles; TitleImpl filters them and shows the rest.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * 收到页面标题
 */
public interface TitleInterceptor {
    void onReceivedTitle(WebView view, String title);
}
