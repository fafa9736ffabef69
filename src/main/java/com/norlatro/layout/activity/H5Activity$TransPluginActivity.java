/*
 * Shows a web page in a WebView inside an SDK activity, configured by intent extras read in
 * initPreData: URL, title, source id, close-button flag and portrait flag. initActivity binds
 * views and settings in initView, then initListener wires the back and close buttons, the
 * JavaScript bridge named obj, and a WebViewClient. That client sends each navigation by scheme to
 * an external app, to the WebView, or nowhere. A failed load swaps in a bundled error page whose
 * script can ask, through the main-thread handler, to reload the failed URL. On detach the time
 * spent is reported when a source id was given, and the WebView is torn down.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;

import java.util.HashMap;
import java.util.Map;

public class H5Activity$TransPluginActivity extends BaseActivity {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";

    public static final String KEY_SHOW_CLOSE_ALL = "KEY_SHOW_CLOSE_ALL";
    //是否竖屏
    public static final String KEY_PORT = "KEY_PORT";

    /**
     * When true, back steps through page history before closing and the right-hand close button is
     * shown. When false, the default, back closes at once and that button is hidden.
     */
    private boolean isShowClose;
    private boolean isPort;

    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;

    private String url;
    private String title;
    /**
     * Host of the first URL, sent as the Referer header on in-page http(s) loads. If it is empty,
     * it is filled from the next navigated URL.
     */
    private String mReferer;
    /**
     * Source id from KEY_FROM_WHERE. It stays -1 when the extra is absent, and only values above
     * zero trigger the online-time report on detach.
     */
    private int mfromWhere = -1;

    /**
     * URL of the last page that failed to load, set in onReceivedError and reloaded when the error
     * page calls obj.reloadURL().
     */
    private String mReloadURL;

    /**
     * getIdentifier yields 0 for a name the platform lacks, and overridePendingTransition treats 0
     * as no animation.
     */
    private void cancelActivity() {
        finish();
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"),
                Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isShowClose, back walks the WebView history and closes only on the first
                // page; otherwise it closes at once. onKeyDown applies the same rule to the
                // hardware key.
                if (isShowClose) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        cancelActivity();
                    }
                } else {
                    cancelActivity();
                }
            }
        });
        if (isShowClose) {
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelActivity();
                }
            });
        } else {
            mImgRight.setVisibility(View.GONE);
        }

        // Exposes InJavaScriptLoacalObj to page scripts as window.obj; the bundled error page uses
        // it to request a reload.
        mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the one set in initView as soon as the page
                // reports it.
                setTitleText(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // s1 carries the failing URL. It is saved before the asset page is loaded, because
                // afterwards the WebView's current URL is the error page.
                mReloadURL = s1;

                webView.loadUrl(ReflectResource.getInstance(H5Activity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Every path returns
                // true except the API 19 branch, so this method decides all navigation.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }
                // Only fills the Referer when initPreData found no host; an existing value is
                // never replaced.
                if (TextUtils.isEmpty(mReferer)) {
                    mReferer = UrlUtils.getHostName(url);
                }

                Logger.d("即将跳转url为：" + url);
                if (url.contains("weixin://")) {
                    Logger.i("即将跳转微信支付url为：" + url);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e12) {
                        e12.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装微信");
                    }
                } else if (UrlUtils.isAppScheme(url)) {//APP scheme处理，防止App被crash
                    try {
                        Intent intent;
                        // parseUri turns an intent or custom-scheme URL into an Intent. Adding
                        // CATEGORY_BROWSABLE and clearing the component and selector limits it to
                        // activities that accept browser links, not a component named in the URL.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // After the toast, control falls through to return true, so the URL is
                        // never loaded in the WebView.
                        ToastUtils.show("(MIXSDK)请先安装支付宝");
                    }
                } else {
                    // Any URL starting with baidu is blocked with an install hint; nothing is
                    // launched.
                    if (url.startsWith("baidu")) {
                        ToastUtils.show("(MIXSDK)请先安装百度App");
                        return true;
                    }

                    if (url.startsWith("mqqwpa://")) {
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("(MixSDK)请先安装qq");
                        }
                    } else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        // Downloads ending in .apk and links ending in ?wbtype=1 go to an external
                        // ACTION_VIEW handler. Unlike the scheme test above, this suffix check is
                        // case-sensitive.
                        if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // On API 19, returning false lets the WebView load the URL itself, so
                            // no Referer header is added. On other levels the URL is loaded
                            // manually with the stored Referer.
                            if (DeviceInfo.getSdkInt() == 19) {
                                return false;
                            }
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", mReferer);
                            mWebView.loadUrl(url, extraHeaders);
                        }
                    } else {
                        // Any other scheme is logged and dropped.
                        Logger.i("拦截非正常网络协议，否则会显示异常！");
                    }
                }
                return true;
            }
        });

        mWebView.loadUrl(url);
    }

    private void initView() {
        // Views are found by resource name against mContentView. Both layouts chosen in
        // getContentView must define these ids.
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_progressBar");

        WebSettingsUtils.initSettings(mWebView.getSettings());

        // With no title extra, the URL serves as title until onReceivedTitle supplies the page's
        // own.
        if (TextUtils.isEmpty(title)) {
            setTitleText(url);
        } else {
            setTitleText(title);
        }


        mWebView.loadUrl(url);
    }

    @Override
    public View getContentView() {
        // The layout follows GlobalConfig.screenType, independent of isPort, which only drives
        // isMustLandActivity.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_land");
        } else {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5");
        }

    }

    @Override
    public void initActivity() {
        // initView must run first, since initListener dereferences mWebView, which initView
        // assigns.
        initView();
        initListener();
    }

    @Override
    public void initPreData() {
        // initView and initListener read url and title, so these extras must be loaded before
        // initActivity.
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        mfromWhere = getIntent().getIntExtra(KEY_FROM_WHERE, -1);
        isShowClose = getIntent().getBooleanExtra(KEY_SHOW_CLOSE_ALL, false);
        isPort = getIntent().getBooleanExtra(KEY_PORT, false);

        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public boolean isMustLandActivity() {
        //KEY_PORT  true表示已经竖屏   false表示 已经横屏
        return !isPort;
    }


    /**
     * Holds the attach time in epoch seconds, then is overwritten with the elapsed seconds in
     * onDetachedFromWindow.
     */
    private long onLineTimes = 0;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onLineTimes = System.currentTimeMillis() / 1000;
        //去掉所有的悬浮窗
        FloatWindowManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mfromWhere > 0) {
            // Example: attach at 1000 s and detach at 1090 s gives 90, which is reported as the
            // online time.
            onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;

            ExtraActionManager.getInstance().startExtraTaskB(this, String.valueOf(mfromWhere), String.valueOf(onLineTimes));
        }
        handler.removeCallbacksAndMessages(null);


        // Teardown order: clear form data, cache and history, load a blank page to stop the
        // current content, remove the WebView from mContent, then destroy it.
        if (mWebView != null) {
            // 释放WebView
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();

            mWebView.loadUrl("about:blank");

            mContent.removeView(mWebView);

            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowClose) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    cancelActivity();
                }
            } else {
                cancelActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the WebView pauses and resumes its own processing
        // along with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    class InJavaScriptLoacalObj {
        @JavascriptInterface
        public void reloadURL() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    // 在主线程中重新加载出错的页面
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 2 is the reload request from reloadURL and reloads mReloadURL on the main
            // looper; other codes are ignored.
            switch (msg.what) {
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        }
    };

}
