/*
 * Takes over SSL errors entirely: YLWebViewClient skips its default handling whenever one is set.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 证书错误的处理
 */
public interface SslErrorInterceptor {
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
