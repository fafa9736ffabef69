/*
 * Page load status callbacks; YLWebViewClient reports start and finish, and LoadingViewImpl shows
 * all three on a progress bar.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * 页面加载的开始、进度与结束
 */
public interface StatusInterceptor {
    void onPageStarted(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onPageFinished(WebView view, String url);
}
