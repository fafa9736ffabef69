/*
 * Drives a progress bar from page status events: shown on start, updated on progress and hidden
 * once progress reaches 100, hidden again on finish. With a null bar every method does nothing.
 */
package com.norlatro.layout.widget.webview.impl;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;

/**
 * 用进度条显示页面加载：开始时显示，进度到 100 或页面结束时隐藏
 */
public class LoadingViewImpl implements StatusInterceptor {

    private final ProgressBar progressBar;

    public LoadingViewImpl(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
        // For example, 40 keeps the bar visible with value 40, while 100 hides it even before
        // onPageFinished arrives.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
