/*
 * Forwards WebView chrome callbacks to optional handlers, one per kind, each replaced by its
 * setter. For file choosing and custom views, the default WebChromeClient behaviour is used when
 * no handler is set. Each title is checked first: one that equals, or starts with, a listed error
 * word followed by a space is reported as an error with the page's current URL and never reaches
 * the title handler. Progress always goes to the superclass first, then to the status handler if
 * one is set. removeAll drops every handler, after which these callbacks fall back to the
 * superclass or do nothing extra.
 */
package com.norlatro.layout.widget.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;

/**
 * 把 WebChromeClient 的回调交给设置进来的各个处理者。
 * 服务器返回的错误页（标题为 404/500/Error 等）也按加载错误处理。
 */
public class YLWebChromeClient extends WebChromeClient {

    /**
     * Compared with the trimmed title, case-sensitively. "404 Not Found" matches "404" followed by
     * a space, but "4040" and "Errors" do not.
     */
    private static final String[] ERROR_TITLES = {"404", "500", "502", "503", "Error", "找不到网页", "网页无法打开"};

    private ErrorInterceptor errorInterceptor;
    private StatusInterceptor statusInterceptor;
    private FileChooserInterceptor fileChooserInterceptor;
    private TitleInterceptor titleInterceptor;
    private CustomViewInterceptor customViewInterceptor;

    public void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        this.errorInterceptor = errorInterceptor;
    }

    public void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        this.statusInterceptor = statusInterceptor;
    }

    public void setFileChooserInterceptor(FileChooserInterceptor fileChooserInterceptor) {
        this.fileChooserInterceptor = fileChooserInterceptor;
    }

    public void setTitleInterceptor(TitleInterceptor titleInterceptor) {
        this.titleInterceptor = titleInterceptor;
    }

    public void setCustomViewInterceptor(CustomViewInterceptor customViewInterceptor) {
        this.customViewInterceptor = customViewInterceptor;
    }

    public void removeAll() {
        errorInterceptor = null;
        statusInterceptor = null;
        fileChooserInterceptor = null;
        titleInterceptor = null;
        customViewInterceptor = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (statusInterceptor != null) {
            statusInterceptor.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Error titles return early, so the title handler never sees them.
        if (isErrorTitle(title)) {
            if (errorInterceptor != null) {
                // The title callback carries no URL, so the WebView's current URL is passed
                // instead.
                errorInterceptor.onReceivedError(view, view.getUrl());
            }
            return;
        }
        if (titleInterceptor != null) {
            titleInterceptor.onReceivedTitle(view, title);
        }
    }

    private static boolean isErrorTitle(String title) {
        // A null or empty title is never treated as an error.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        for (String error : ERROR_TITLES) {
            if (title.trim().equals(error) || title.trim().startsWith(error + " ")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fileChooserInterceptor != null) {
            // The handler's return value is the answer to WebView. Returning true means that
            // handler must later call filePathCallback.
            return fileChooserInterceptor.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        // With no handler, the default implementation returns false, so no chooser is shown.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customViewInterceptor != null) {
            // When a handler is set it replaces the default entirely, and super is not called.
            customViewInterceptor.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewInterceptor != null) {
            customViewInterceptor.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }
}
