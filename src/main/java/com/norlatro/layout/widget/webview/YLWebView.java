/*
 * Wraps a WebView with one YLWebViewClient and one YLWebChromeClient, which every constructor
 * installs through init, and routes each interceptor setter to the client or clients that raise
 * that kind of callback. Error and status interceptors go to both clients. The SSL and
 * URL-override interceptors go only to the view client, and the title interceptor only to the
 * chrome client. removeAll detaches every interceptor from both clients before it stops and
 * destroys the view.
 */
package com.norlatro.layout.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;
import com.norlatro.layout.widget.webview.interceptor.SslErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;

/**
 * 自带 YLWebViewClient 与 YLWebChromeClient 的 WebView，处理者直接设在 WebView 上
 */
public class YLWebView extends WebView {

    /**
     * Final, so each setter below always reaches the same client instance that init installs on
     * the view.
     */
    private final YLWebViewClient webViewClient = new YLWebViewClient();
    private final YLWebChromeClient webChromeClient = new YLWebChromeClient();

    public YLWebView(Context context) {
        super(context);
        init();
    }

    public YLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this right after super, so both clients are attached before the view
     * is returned to the caller.
     */
    private void init() {
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    /**
     * The same interceptor goes to both clients, so either one can report load errors to it.
     */
    public void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        webViewClient.setErrorInterceptor(errorInterceptor);
        webChromeClient.setErrorInterceptor(errorInterceptor);
    }

    public void setErrorSslInterceptor(SslErrorInterceptor sslErrorInterceptor) {
        webViewClient.ErrorSslInterceptor(sslErrorInterceptor);
    }

    public void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        webViewClient.setStatusInterceptor(statusInterceptor);
        webChromeClient.setStatusInterceptor(statusInterceptor);
    }

    public void setOverrideUrlInterceptor(OverrideUrlInterceptor overrideUrlInterceptor) {
        webViewClient.setOverrideUrlInterceptor(overrideUrlInterceptor);
    }

    public void setTitleInterceptor(TitleInterceptor titleInterceptor) {
        webChromeClient.setTitleInterceptor(titleInterceptor);
    }

    /**
     * 去掉处理者并释放 WebView，之后不能再使用
     */
    public void removeAll() {
        webViewClient.removeAll();
        webChromeClient.removeAll();
        // Interceptors are cleared first, so the view client finds none to call for page events
        // raised while loading stops; destroy comes last because nothing can be called on the view
        // after it.
        stopLoading();
        clearHistory();
        removeAllViews();
        destroy();
    }
}
