/*
 * Replaces a failed page with the local error page from assets and remembers the last failing
 * address, so the error page can ask for it again through getReloadURL.
 */
package com.norlatro.layout.widget.webview.impl;

import android.content.Context;
import android.webkit.WebView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;

/**
 * 加载出错时记下出错地址并显示本地错误页；错误页的脚本通过 obj.reloadURL() 让页面重新加载 getReloadURL()
 */
public class ErrorPageImpl implements ErrorInterceptor {

    private final Context context;
    private String reloadURL;

    public ErrorPageImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView view, String failingUrl) {
        String errorPage = ReflectResource.getInstance(context).getAssetsFilePath("NorlaTroWebError.html");
        // 错误页自身出错时不覆盖要重新加载的地址
        if (failingUrl != null && !failingUrl.equals(errorPage)) {
            // A null failingUrl also leaves the stored address unchanged, so getReloadURL returns
            // null until the first non-null failure.
            reloadURL = failingUrl;
        }
        view.loadUrl(errorPage);
    }

    public String getReloadURL() {
        return reloadURL;
    }
}
