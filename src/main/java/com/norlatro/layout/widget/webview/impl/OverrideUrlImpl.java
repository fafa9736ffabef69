/*
 * Handles every in-page navigation itself and returns true on every path, so the WebView never
 * loads a URL on its own. An http or https page is loaded again in the same view with a Referer
 * header. Other links become intents for activities, with a toast when nothing can handle them.
 * Unknown schemes are only logged.
 */
package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.raldanor.log.Logger;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面内跳转：网页在当前 WebView 中带 Referer 打开，下载包与 wbtype=1 的链接交给外部浏览器，
 * 微信、QQ 与其他 App 协议交给对应 App，其他协议不打开。
 */
public class OverrideUrlImpl implements OverrideUrlInterceptor {

    private final Activity activity;
    private String referer;

    public OverrideUrlImpl(Activity activity, String referer) {
        this.activity = activity;
        this.referer = referer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // With no referer given, the host of the first URL navigated to is used. The field is then
        // no longer empty, so later navigations keep that host.
        if (TextUtils.isEmpty(referer)) {
            referer = UrlUtils.getHostName(url);
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                startView(Uri.parse(url), "(MixSDK)没有可打开链接的应用");
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                view.loadUrl(url, headers);
            }
        } else if (url.startsWith("weixin://")) {
            startView(Uri.parse(url), "(MixSDK)请先安装微信");
        } else if (url.startsWith("mqqwpa://")) {
            startView(Uri.parse(url), "(MixSDK)请先安装qq");
        } else if (UrlUtils.isIntentUrl(url) || UrlUtils.isAppScheme(url)) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Adding BROWSABLE and clearing the component and selector leave only activities
                // that accept browser links able to receive the parsed intent.
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                // Reached both for URLs that cannot be parsed and when no activity matches.
                ToastUtils.show("(MixSDK)请先安装对应的应用");
            }
        } else {
            Logger.i("拦截非正常网络协议：" + url);
        }
        return true;
    }

    /**
     * startActivity throws when no activity can handle the intent, and the given message is shown
     * instead.
     */
    private void startView(Uri uri, String failMessage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ToastUtils.show(failMessage);
        }
    }
}
