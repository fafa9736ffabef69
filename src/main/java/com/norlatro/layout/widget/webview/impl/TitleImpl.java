/*
 * Shows the page title in a TextView and skips empty titles and titles that look like an address,
 * either because they contain "://" or because they equal the view's current URL.
 */
package com.norlatro.layout.widget.webview.impl;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;

/**
 * 把页面标题显示在标题栏；页面没有标题时 WebView 给的是地址，不显示
 */
public class TitleImpl implements TitleInterceptor {

    private final TextView titleView;

    public TitleImpl(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleView == null || TextUtils.isEmpty(title) || title.contains("://") || title.equals(view.getUrl())) {
            return;
        }
        titleView.setText(title);
    }
}
