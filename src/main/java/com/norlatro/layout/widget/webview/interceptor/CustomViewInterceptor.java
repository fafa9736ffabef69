/*
 * Callback pair for showing and hiding a full-screen view that a page supplies, taking the same
 * arguments as WebChromeClient's custom view callbacks.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 网页全屏视图（如视频全屏）的显示与隐藏
 */
public interface CustomViewInterceptor {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
