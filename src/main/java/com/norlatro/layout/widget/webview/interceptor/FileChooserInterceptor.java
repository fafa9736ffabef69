/*
 * Handles a page's request to pick files. FileChooserImpl implements it with the system picker and
 * answers once through the callback.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件（input type=file），返回 true 表示会回调 filePathCallback
 */
public interface FileChooserInterceptor {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
