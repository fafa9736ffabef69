/*
 * SSL interceptor that cancels the handler on every certificate error without looking at the
 * error, so the failing load does not go on.
 */
package com.norlatro.layout.widget.webview.impl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.SslErrorInterceptor;

/**
 * 证书有误时中止加载
 */
public class ErrorSslImpl implements SslErrorInterceptor {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
