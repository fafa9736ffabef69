/*
 * Forwards WebViewClient callbacks to up to four optional interceptors held in plain fields, any
 * of which may be null. Page start, page finish and the legacy error callback always run the
 * default handling first and then notify the interceptor. For SSL errors and URL overrides a set
 * interceptor replaces the default handling, which runs only when the field is null. After
 * removeAll every callback behaves like the plain WebViewClient.
 */
package com.norlatro.layout.widget.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;
import com.norlatro.layout.widget.webview.interceptor.SslErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;

/**
 * 把 WebViewClient 的回调交给设置进来的各个处理者；没有设置时按 WebView 默认处理
 */
public class YLWebViewClient extends WebViewClient {

    private ErrorInterceptor errorInterceptor;
    private SslErrorInterceptor sslErrorInterceptor;
    private StatusInterceptor statusInterceptor;
    private OverrideUrlInterceptor overrideUrlInterceptor;

    public void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        this.errorInterceptor = errorInterceptor;
    }

    /**
     * Stores the interceptor used by onReceivedSslError; null restores the default handling there.
     */
    public void ErrorSslInterceptor(SslErrorInterceptor sslErrorInterceptor) {
        this.sslErrorInterceptor = sslErrorInterceptor;
    }

    public void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        this.statusInterceptor = statusInterceptor;
    }

    public void setOverrideUrlInterceptor(OverrideUrlInterceptor overrideUrlInterceptor) {
        this.overrideUrlInterceptor = overrideUrlInterceptor;
    }

    /**
     * 去掉所有处理者（页面销毁时调用，避免回调到已销毁的界面）
     */
    public void removeAll() {
        // Each callback below checks its field for null, so after this they all fall back to plain
        // WebViewClient behaviour.
        errorInterceptor = null;
        sslErrorInterceptor = null;
        statusInterceptor = null;
        overrideUrlInterceptor = null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (statusInterceptor != null) {
            statusInterceptor.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (statusInterceptor != null) {
            statusInterceptor.onPageFinished(view, url);
        }
    }

    /**
     * 主页面的加载错误（新接口的默认实现只把主页面错误转到这里）
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the failing URL is passed on; the error code and description are left to the
        // default handling.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorInterceptor != null) {
            errorInterceptor.onReceivedError(view, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // When an interceptor is set the default call is skipped, so the decision on the handler
        // (proceed or cancel) is left to the interceptor.
        if (sslErrorInterceptor != null) {
            sslErrorInterceptor.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (overrideUrlInterceptor != null) {
            // The interceptor's result goes back to the WebView unchanged: true stops the WebView
            // from loading the URL itself, false lets it load as usual.
            return overrideUrlInterceptor.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
