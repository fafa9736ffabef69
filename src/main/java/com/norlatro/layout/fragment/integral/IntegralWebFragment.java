/*
 * Hosts a WebView for a URL taken from the fragment arguments, with pull-to-refresh, and runs
 * ExchangeTask.exchangeCoins(null) whenever the user leaves. initFragment runs initPreData,
 * initView and initListener in that order, since views and listeners read the fields the arguments
 * fill. Leaving covers back with no history left, the right button, navigating to the starting
 * host, and initListener2, and each of these calls exitIntegral. A page title containing "404"
 * triggers a single reload of the starting URL, and the guard is reset only once a page without
 * "404" finishes. Failed loads show a bundled error page whose script can reload the failed URL
 * through the "obj" bridge and a main-looper handler.
 */
package com.norlatro.layout.fragment.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.norlatro.layout.task.ExchangeTask;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class IntegralWebFragment extends BaseFirstFragment {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    private String url, title, mReferer;
    private String mReloadURL;
    /**
     * Set when a 404 reload is issued and cleared only by onPageFinished on a title without "404",
     * so a second 404 in a row does not reload again and cannot loop.
     */
    private boolean mReloadedFor404;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Called from several leave paths, so one visit can run the exchange more than once, for
     * example from the back button and then from initListener2.
     */
    private void exitIntegral() {

        new ExchangeTask(getContext()).exchangeCoins(null);
    }

    private void initListener() {

        // With no history left, back runs the exchange instead of popping the fragment itself.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    exitIntegral();
                }
            }
        });

        // The listener is set although the button is hidden, so it has no effect until something
        // makes the view visible.
        mImgRight.setVisibility(View.GONE);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitIntegral();
            }
        });
        mWebView.addJavascriptInterface(new IntegralJsBridge(), "obj");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
                // A title containing "404" reloads the starting URL once, not the page that failed.
                if (title != null && title.contains("404")) {
                    mPbLoading.setVisibility(View.GONE);
                    if (!mReloadedFor404) {
                        mReloadedFor404 = true;
                        mWebView.loadUrl(url);
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The pull-to-refresh spinner is the loading indicator here; it is started in
                // onPageStarted and stopped on each finished page.
                swipeRefreshLayout.setRefreshing(false);
                String pageTitle = view.getTitle();
                // A null title counts as a page that is not a 404, so it also resets the guard.
                if (pageTitle == null || !pageTitle.contains("404")) {
                    mReloadedFor404 = false;
                }

                mPbLoading.setVisibility(View.GONE);
                if (mWebView.canGoBack()) {
                    mImgBack.setVisibility(View.VISIBLE);

                } else {

                    mImgBack.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefreshLayout.setRefreshing(true);
                // The progress bar is kept hidden, so the swipe spinner alone shows loading.
                mPbLoading.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stored before the error page loads, so reloadURL returns to the page that failed
                // rather than to the bundled page.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(getContext())
                        .getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }
                Logger.d("即将跳转url为：" + url);
                // A navigation to exactly mReferer, or mReferer with a trailing slash, counts as
                // leaving: it runs the exchange and is consumed instead of loaded. The check is
                // skipped when the starting URL is empty.
                if (!TextUtils.isEmpty(IntegralWebFragment.this.url)
                        && (mReferer.equals(url) || (mReferer + "/").equals(url))) {
                    exitIntegral();
                } else {
                    // The same scheme routing as the public H5 page follows: app links go to VIEW
                    // intents, with missing apps reported by toast.
                    if (url.contains("weixin://")) {
                        Logger.i("即将跳转微信支付url为：" + url);
                        try {
                            Intent intent2 = new Intent();
                            intent2.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent2.setData(uri);
                            startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("(MixSDK)请先安装微信");
                        }
                    } else if (UrlUtils.isAlipayUrl(url)) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show("(MIXSDK)请先安装支付宝");
                        }
                    } else if (url.startsWith("baidu")) {
                        ToastUtils.show("(MIXSDK)请先安装百度App");
                        return true;
                    } else if (url.startsWith("mqqwpa://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("(MixSDK)请先安装qq");
                        }
                    } else {
                        if (url.toLowerCase().startsWith("http://")
                                || url.toLowerCase().startsWith("https://")) {
                            // Package files and "?wbtype=1" links go to an external handler; there
                            // is no catch, so a missing handler throws.
                            if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                                Uri uri = Uri.parse(url);
                                Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent3);
                            } else {
                                // On SDK level 19 the WebView loads the URL itself, so the Referer
                                // header is not added there.
                                if (DeviceInfo.getSdkInt() == 19) {
                                    return false;
                                }
                                Map<String, String> extraHeaders = new HashMap<String, String>();
                                extraHeaders.put("Referer", mReferer);
                                mWebView.loadUrl(url, extraHeaders);
                            }
                        } else {
                            // Other schemes are logged and consumed so the WebView never tries to
                            // show them.
                            Logger.i("拦截非正常网络协议，否则会显示异常！");
                        }
                    }
                }
                return true;
            }
        });
        // Pull-to-refresh always reloads the starting URL, not the page currently shown.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mWebView.loadUrl(url);
                    }
                });

        mWebView.loadUrl(url);
    }

    private void initView() {
        mContent = (RelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_integral_content");
        mWebView = (WebView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_integral_web");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_integral_progressBar");
        swipeRefreshLayout =
                (SwipeRefreshLayout) ReflectResource.getInstance(getContext())
                        .getWidgetView(mContentView, "mixsdk_id_win_swipe");
        WebSettingsUtils.initSettings(mWebView.getSettings());
        if (TextUtils.isEmpty(title)) {
            setTitleText(url);
        } else {
            setTitleText(title);
        }
        // Recomputed from the same url as in initPreData, so the value does not change.
        mReferer = UrlUtils.getHostName(url);
        mWebView.loadUrl(url);
    }

    @Override
    public View getContentView() {

        // Landscape screen type gets its own layout; every other type gets the default one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_h5_integral_land");
        } else {

            return ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_h5_integral");

        }
    }

    /**
     * Holds a start timestamp after initData2, then the elapsed milliseconds after initListener2.
     */
    private long onLineTimes = 0;

    //计算在线时长
    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {
        initPreData();
        initView();
        initListener();
    }

    public void initPreData() {
        url = getArguments().getString(KEY_URL);
        title = getArguments().getString(KEY_TITLE);
        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public void initListener2() {
        // 5是积分
        onLineTimes = System.currentTimeMillis() - onLineTimes;
        if (onLineTimes < 5 * 100000000L && onLineTimes > delayMillis) {
            if (getContext() != null) {
                // 返回的时候 计算在线时长
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "5",
                        String.valueOf(
                                onLineTimes / 1000));
            }
        }
        // The exchange runs whenever a context is present, whether or not the time was reported.
        if (getContext() != null) {
            //这里去兑换
            exitIntegral();
        }

    }

    /**
     * No keyboard listener is attached in this fragment, so teardown only clears, blanks, detaches
     * and destroys the WebView.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mWebView != null) {
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank"); // clearView() should be changed to
            // loadUrl("about:blank"), since
            // clearView() is deprecated
            mContent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * JavascriptInterface calls arrive on a WebView background thread, so the reload is posted to
     * the main looper, where WebView calls must run.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        }
    };

    /**
     * reloadURL is the only method page script can call through the "obj" bridge.
     */
    class IntegralJsBridge {


        @JavascriptInterface
        public void reloadURL() {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
}
