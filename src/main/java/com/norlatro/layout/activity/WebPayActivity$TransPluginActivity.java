/*
 * Hosts an H5 payment page in a WebView, steers each navigation the page makes, and reports the
 * outcome through h5PayOver to the PayCenter$TransPluginActivity found on the activity stack.
 * initPreData reads the URL, title, orientation flag and order from the intent. initActivity then
 * builds the views, installs the WebViewClient and the JavaScript bridge, and loads the URL. When
 * the page hands off to an external app, starQuery shows a progress dialog and schedules polling
 * through a TimerTask and the main-looper handler. Each failed query schedules the next one, until
 * the order succeeds or 10 seconds pass. The back key, the dialogs and the query callbacks share
 * isPayed and isCallBack, which decide which result is reported and whether one already was.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.pay.PayQueryRequest;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.util.DeviceInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WebPayActivity$TransPluginActivity extends BaseActivity {

    /**
     * Intent extra keys read in initPreData; KEY_PORT carries a boolean and the other three carry
     * strings.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_ORDER = "KEY_ORDER";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_PORT = "KEY_PORT";
    private String url;
    private String title;
    private String order;
    private boolean isPort;
    /**
     * Last overridden URL that contained the render host checked in shouldOverrideUrlLoading. It
     * is reopened externally when a market or object-store link is intercepted, and stays null
     * until such a URL is seen.
     */
    private String mALIURL;
    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    /**
     * Host name sent as the Referer header on navigations the client loads itself. It comes from
     * the start URL, or from the first overridden URL if the start URL gave an empty host.
     */
    private String mReferer;
    /**
     * URL that last failed to load, kept so the error page can request it again through reloadURL.
     */
    private String mReloadURL;

    /**
     * Query request currently in flight. Each poll cancels it and replaces it, and it is also
     * cancelled when the page detaches from the window.
     */
    private PayQueryRequest control;
    /**
     * Pending poll task; it is null whenever no query is scheduled.
     */
    private TimerTask timerTask;
    private Timer timer;
    private long startTime;//订单查询开始时间
    private boolean isPayed = false;//是否已发起支付

    // 是否已回调支付结果
    private boolean isCallBack = false;

    /**
     * Closes the page using the system slide animations, which are looked up by name in the
     * android package at run time.
     */
    private void cancelActivity() {
        finish();
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem()
                .getIdentifier("slide_out_left", "anim", "android"));
    }

    /**
     * Stops only the scheduled timer task and its timer thread; a request already sent through
     * control is cancelled in onDetachedFromWindow instead.
     */
    private void cancelQueryOrder() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public View getContentView() {
        // Chooses the layout by the global screen type. Both layouts must contain the three widget
        // ids looked up in initView.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay_land");
        } else {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay");
        }
    }

    @Override
    public void initActivity() {
        // Views, the client and the bridge are set up before loadUrl, so the first navigation
        // already goes through the custom client.
        initView();
        initListener();
        mWebView.loadUrl(url);
    }

    @Override
    public void initPreData() {
        url = this.getIntent().getStringExtra(KEY_URL);
        title = this.getIntent().getStringExtra(KEY_TITLE);
        isPort = this.getIntent().getBooleanExtra(KEY_PORT, false);
        order = this.getIntent().getStringExtra(KEY_ORDER);
        // If this gives an empty host, shouldOverrideUrlLoading fills mReferer from the first URL
        // it sees.
        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public boolean isMustLandActivity() {
        // Landscape is forced unless the caller passed KEY_PORT as true. A missing extra defaults
        // to false, which means landscape.
        return !isPort;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any outstanding query before the WebView is torn down.
        if (control != null) {
            control.cancelRequest();
        }
        cancelQueryOrder();
        handler.removeCallbacksAndMessages(null);
        // Teardown order: the WebView is cleared, navigated to a blank page, removed from its
        // parent and only then destroyed.
        if (mWebView != null) {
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
        // Back is consumed only while no result has been reported, and it opens the cancel dialog
        // instead of closing. Once isCallBack is true, or for any other key, false is returned and
        // the key is left unconsumed.
        boolean isCanceled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isCallBack) {
                    isCanceled = true;
                    showCancelDialog();
                }
                break;
        }
        return isCanceled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed with the activity; both methods rely on initView
        // having set mWebView.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    private void initView() {
        setTitleText(title);
        // The title-bar back button mirrors the back key and does nothing once a result has been
        // reported.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCallBack) {
                    showCancelDialog();
                }
            }
        });
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_progressBar");
        WebSettingsUtils.initSettings(mWebView.getSettings());
    }

    private void initListener() {
        // Exposes reloadURL to page scripts as obj, so any loaded page, including the asset error
        // page, can call obj.reloadURL() to retry mReloadURL.
        mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Remembers the failed URL, then replaces the page with the local error page from
                // the assets.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(WebPayActivity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is swallowed and the spinner hidden, because no page load will
                // follow it.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }
                if (TextUtils.isEmpty(mReferer)) {
                    mReferer = UrlUtils.getHostName(url);
                }
                if (url.contains("render.alipay.com")) {
                    mALIURL = url;
                }
                Logger.d("即将跳转url为：" + url);
                if (url.contains("weixin://")) {
                    //微信
                    Logger.i("即将跳转微信支付url为：" + url);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        isPayed = true;
                        starQuery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装微信");
                    }
                } else if (UrlUtils.isIntentUrl(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        isPayed = true;
                        starQuery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装支付宝");
                    }
                } else {
                    // URLs with the baidu prefix are not opened; a toast is shown and the
                    // navigation is dropped.
                    if (url.startsWith("baidu")) {
                        ToastUtils.show("(MixSDK)请先安装百度App");
                        return true;
                    } else if (!TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPaySuccessUrl()) && url.equals(SessionManager.getNowTimeInfo().getPaySuccessUrl())) {
                        if (!DialogManager.getInstance().isShowPayResultDialog() && !DialogManager.getInstance().isShowExitPayConfirmDialog()) {
                            DialogManager.getInstance().showPayResultDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogManager.getInstance().dismissPayResultDialog();
                                    cancelQueryOrder();
                                    cancelActivity();
                                    PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                    if (activity != null) {
                                        // isCallBack keeps this page path from reporting a result
                                        // more than once.
                                        if (!isCallBack) {
                                            activity.h5PayOver("h5_success");
                                            isCallBack = true;
                                        }
                                    }
                                }
                            });
                        }
                        return true;
                    } else if (!TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPayCancelUrl()) && url.equals(SessionManager.getNowTimeInfo().getPayCancelUrl())) {
                        if (!DialogManager.getInstance().isShowPayResultDialog() && !DialogManager.getInstance().isShowExitPayConfirmDialog()) {
                            DialogManager.getInstance().showExitPayConfirmDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogManager.getInstance().dismissExitPayConfirmDialog();
                                    cancelQueryOrder();
                                    cancelActivity();
                                    PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                    if (activity != null) {
                                        if (!isCallBack) {
                                            activity.h5PayOver("h5_cancel");
                                            isCallBack = true;
                                        }
                                    }
                                }
                            });
                        }
                        return true;
                    } else if (url.contains("market://") || url.contains("tfs.alipayobjects.com") || url.contains("t.alipayobjects.com")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mALIURL));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (DeviceInfo.getSdkInt() == 19) {
                        return false;
                    } else {
                        // Everywhere else the client loads the URL itself so the Referer header
                        // carries mReferer, and the final return true stops the WebView's own
                        // load.
                        HashMap<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", mReferer);
                        mWebView.loadUrl(url, extraHeaders);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown for each page start and hidden again in onPageFinished.
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bridge methods are invoked off the main thread, so the reload is posted to the main-looper
     * handler as message 2 instead of touching the WebView directly.
     */
    class InJavaScriptLoacalObj {
        @JavascriptInterface
        public void reloadURL() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * When the user confirms, polling stops and the page closes. The method then reports h5_paying
     * if no external payment was started, or h5_fail if one was. isCallBack is set even when no
     * PayCenter activity is on the stack.
     */
    private void showCancelDialog() {
        DialogManager.getInstance().showExitPayDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQueryOrder();
                DialogManager.getInstance().dismissExitPayDialog();
                cancelActivity();
                if (!isPayed) {
                    PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (activity != null) {
                        activity.h5PayOver("h5_paying");
                    }
                    isCallBack = true;
                } else {
                    PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (activity != null) {
                        activity.h5PayOver("h5_fail");
                    }
                    isCallBack = true;
                }
            }
        });
    }

    /**
     * Sends one query for order. A resultCode of 1 means paid and shows the success dialog, unless
     * another result dialog is already up. Any other code schedules another query while no more
     * than 10 seconds have passed since startTime; after that the page closes and reports
     * h5_paying. Example: polling starts at 0 ms, and a failed response at 9,800 ms schedules a
     * query near 11,300 ms. If that one fails too, 11,300 is over 10,000, so polling ends.
     */
    private void queryOrder() {
        if (control != null) {
            control.cancelRequest();
        }
        // The previous request is cancelled above, so at most one query is outstanding at a time.
        control = new PayQueryRequest(WebPayActivity$TransPluginActivity.this);
        control.queryPayResult(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object resultInfo) {
                if (resultCode == 1) {
                    if (DialogManager.getInstance().isShowPayResultDialog() || DialogManager.getInstance().isShowExitPayConfirmDialog()) {
                        //其他提示已显示
                    } else {
                        DialogManager.getInstance().showPayResultDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dismissPayResultDialog();
                                cancelQueryOrder();
                                cancelActivity();
                                PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                if (activity != null) {
                                    activity.h5PayOver("h5_success");
                                }
                                isCallBack = true;
                            }
                        });
                    }
                } else {
                    //距订单查询开始未超过10秒则继续查询
                    if (SystemClock.elapsedRealtime() - startTime <= 10000) {
                        starTimeTask();
                    } else {
                        //查询支付结果超时
                        cancelQueryOrder();
                        DialogManager.getInstance().dismissProgressDialog();
                        cancelActivity();
                        PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                        if (activity != null) {
                            activity.h5PayOver("h5_paying");
                        }
                        isCallBack = true;
                    }
                }
            }
        }, order);
    }

    /**
     * Records the start of polling and shows a progress dialog that cannot be cancelled; the first
     * query runs 1.5 seconds later. Each external hand-off calls this method again and restarts
     * the 10-second window.
     */
    private void starQuery() {
        startTime = SystemClock.elapsedRealtime();
        DialogManager.getInstance().showProgressDialog(this, "订单查询中...").setCancelable(false);
        starTimeTask();
    }

    private void starTimeTask() {
        // Only one poll stays pending. Each call cancels the old task and schedules the new one on
        // the shared Timer, 1.5 seconds out.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts message 1, so the query itself is started on the
                // main looper.
                handler.sendEmptyMessage(1);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 1500L);
    }

    /**
     * Main-looper handler: message 1 runs one order query and message 2 reloads the last failed
     * URL. Both messages are posted from other threads, namely the timer and the JavaScript
     * bridge.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                queryOrder();
            } else if (msg.what == 2) {
                mWebView.loadUrl(mReloadURL);
            }
        }
    };
}
