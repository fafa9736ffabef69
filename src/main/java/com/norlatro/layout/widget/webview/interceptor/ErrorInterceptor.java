/*
 * Receives a failed load's URL; YLWebViewClient calls it after its default error handling.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * 页面加载出错
 */
public interface ErrorInterceptor {
    void onReceivedError(WebView view, String failingUrl);
}
