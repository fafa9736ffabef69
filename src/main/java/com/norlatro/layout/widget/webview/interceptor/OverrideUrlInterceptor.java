/*
 * YLWebViewClient returns this result to the WebView unchanged.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * 页面内跳转的拦截，返回 true 表示已处理
 */
public interface OverrideUrlInterceptor {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
