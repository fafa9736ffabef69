/*
 * Hosts an HTML payment page in a WebView and decides when the payment has succeeded, been
 * cancelled or failed. Navigations are intercepted: app-scheme links are handed to other apps, the
 * configured success and cancel URLs end the page, and other links are reloaded with a Referer
 * header. Once a payment app has been launched, each return to this screen polls the order status
 * about every 1.5 seconds for up to about 10 seconds. Every exit closes this screen and reports
 * the result string to the stacked pay-center activity through h5PayOver.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:    H5支付
 */
public class QRWebActivity$TransPluginActivity extends BaseActivity {

    private String url;
    private String order;
    private String title;
    /**
     * Host name sent as the Referer header on reloaded links; it comes from the first URL, or from
     * the first intercepted URL if that gave none.
     */
    private String mReferer;
    /**
     * The URL that failed last, reloaded when the error page calls reloadURL.
     */
    private String mReloadURL;

    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_ORDER = "KEY_ORDER";
    public static final String KEY_TITLE = "KEY_TITLE";
    //支付参数
    private long startTime;
    /**
     * Set only after a payment app was started without an exception and never cleared, so every
     * later onResume restarts polling.
     */
    private boolean isPayed = false;
    /**
     * Holds the in-flight status query so a new query or detaching can cancel it first.
     */
    private PayQueryRequest control;
    /**
     * Pending delayed query; at most one is kept, because each reschedule cancels the previous
     * one.
     */
    private TimerTask timerTask;
    private Timer timer;

    @Override
    public View getContentView() {
        // The landscape layout is chosen from the global screen setting, not from the current
        // device orientation.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay_land");
        }
        return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay");
    }

    @Override
    public void initActivity() {
        // initData must run first because initView uses the title, and initListener must run
        // before loadUrl so the first navigation is already intercepted.
        initData();
        initView();
        initListener();
        mWebView.loadUrl(url);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the query first keeps a late result from finishing a screen that is already
        // gone.
        if (control != null) {
            control.cancelRequest();
        }
        cancelQueryOrder();
        handler.removeCallbacksAndMessages(null);

        // 释放资源
        if (mWebView != null) {
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearView();
            // The WebView is removed from its parent before destroy is called.
            mContent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always asks for confirmation, and other keys return false without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showCancelDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // 开始轮询支付信息 这步会有两个情况
        // 1.直接支付完成 直接跳下一页
        // 2.暂未支付 or 支付失败 继续支付
        if (isPayed) {
            // On the first resume after launch isPayed is still false, so polling begins only
            // after returning from a payment app.
            starQuery();
        }
    }

    private void showCancelDialog() {
        DialogManager.getInstance().showExitPayDialog(QRWebActivity$TransPluginActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出支付
                cancelQueryOrder();// 关闭循环
                // Leaving at this point reports "h5_paying", not a failure, because the outcome is
                // still unknown.
                DialogManager.getInstance().dismissExitPayDialog();
                cancelActivity();
                PayCenter$TransPluginActivity payCenterActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                if (payCenterActivity != null) {
                    payCenterActivity.h5PayOver("h5_paying");
                }
            }
        });
    }

    private void initData() {
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        order = getIntent().getStringExtra(KEY_ORDER);
        // With a null or empty URL this can leave mReferer empty, and shouldOverrideUrlLoading
        // then fills it in.
        mReferer = UrlUtils.getHostName(url);
    }

    private void initView(){
        setTitleText(title);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_progressBar");
        // The widgets are looked up by resource name inside mContentView, so the layout must
        // define these ids.
        WebSettingsUtils.initSettings(mWebView.getSettings());
    }

    private void initListener() {
        // The loaded page, including the local error page, can call reloadURL through the
        // JavaScript name "obj".
        mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is kept before the bundled error page replaces it, so a reload
                // can go back to it.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(QRWebActivity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, and no error page is shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks the empty navigation; the spinner is hidden because no
                // page will finish loading.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }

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
                        // isPayed is set only after startActivity returns, so a failed launch does
                        // not start polling on resume.
                        isPayed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装微信");
                    }
                } else if (UrlUtils.isAlipayUrl(url)) {
                    try {
                        // The link is parsed as an intent: URI, limited to BROWSABLE, and its
                        // explicit component is cleared so the system resolves the target itself.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        isPayed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装支付宝");
                    }
                } else if (url.startsWith("baidu")) {
                    // Links starting with "baidu" are never opened, and only a hint is shown.
                    ToastUtils.show("(MixSDK)请先安装百度App");
                } else if (url.startsWith("mqqwpa://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装qq");
                    }

                } else if (!TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPaySuccessUrl()) && url.equals(SessionManager.getNowTimeInfo().getPaySuccessUrl())) {
                    // Reaching the configured success URL ends the page at once with "h5_success",
                    // with no status query.
                    cancelQueryOrder();
                    cancelActivity();
                    PayCenter$TransPluginActivity payCenterActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (payCenterActivity != null) {
                        payCenterActivity.h5PayOver("h5_success");
                    }
                } else if (!TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPayCancelUrl()) && url.equals(SessionManager.getNowTimeInfo().getPayCancelUrl())) {
                    cancelQueryOrder();
                    cancelActivity();
                    PayCenter$TransPluginActivity payCenterActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (payCenterActivity != null) {
                        payCenterActivity.h5PayOver("h5_cancel");
                    }
                } else {
                    // On API 19 returning false lets the WebView load the link itself, so no
                    // Referer header is added there.
                    if (DeviceInfo.getSdkInt() == 19) {
                        return false;
                    }
                    Map<String, String> extraHeaders = new HashMap<>();
                    // Other links are loaded again with the stored Referer, for example "Referer:
                    // pay.host" taken from the first URL.
                    extraHeaders.put("Referer", mReferer);
                    mWebView.loadUrl(url, extraHeaders);
                }
                // Every branch except the API 19 one consumes the navigation.
                return true;
            }
        });
    }

    private void cancelActivity() {
        finish();
        // The slide animation ids are looked up by name among the platform's android resources.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"),
                Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    class InJavaScriptLoacalObj {
        @JavascriptInterface
        public void reloadURL() {
            // JavaScript calls arrive off the UI thread, so the reload is posted to the handler
            // instead of touching the WebView here.
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * what 1 runs a status query, and what 2 reloads the failed URL; other codes are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    queryOrder();
                    break;
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        }
    };

    /**
     * 开始查询订单
     */
    private void starQuery() {
        // The 10-second query limit is measured from this point, on a clock that keeps counting
        // while the device sleeps.
        startTime = SystemClock.elapsedRealtime();
        // The dialog cannot be dismissed by the user, so polling ends only by success, timeout or
        // cancelQueryOrder.
        DialogManager.getInstance().showProgressDialog(QRWebActivity$TransPluginActivity.this, "订单查询中...").setCancelable(false);
        starTimeTask();
    }

    private void starTimeTask() {
        // Cancelling the old task avoids two queries being scheduled at once.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The timer thread only posts message 1, so queryOrder always runs on the handler's
        // thread, 1500 ms later.
        timer.schedule(timerTask, 1500);
    }

    private void queryOrder() {
        if (control != null) {
            control.cancelRequest();
        }
        // Any earlier request is cancelled and a fresh PayQueryRequest is made for each poll.
        control = new PayQueryRequest(this);
        control.queryPayResult(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object info) {
                // A code of 1 means paid, and any other code counts as not yet paid.
                if (code == 1) {
                    cancelQueryOrder();
                    cancelActivity();
                    PayCenter$TransPluginActivity payCenterActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (payCenterActivity != null) {
                        payCenterActivity.h5PayOver("h5_success");
                    }
                } else {
                    // Time is measured from starQuery, for example with a start at 0 ms, a result
                    // at 9,800 ms schedules another query, while a result at 11,600 ms ends the
                    // page.
                    long useTime = SystemClock.elapsedRealtime() - startTime;
                    //查询超时，关闭页面
                    if (useTime > 1000 * 10) {
                        cancelQueryOrder();
                        cancelActivity();
                        PayCenter$TransPluginActivity payCenterActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                        // On timeout the result is "h5_paying" if a payment app was launched and
                        // "h5_fail" otherwise.
                        if (payCenterActivity == null) {
                            return;
                        }
                        if (isPayed) {
                            payCenterActivity.h5PayOver("h5_paying");
                        } else {
                            payCenterActivity.h5PayOver("h5_fail");
                        }

                    } else {
                        // Not paid and still inside the limit, so the next query is scheduled 1.5
                        // s later.
                        starTimeTask();
                    }
                }
            }
        }, order);
    }

    private void cancelQueryOrder() {
        // Only the pending task is cancelled and a query already running is left alone; the
        // progress dialog is dismissed every time.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        DialogManager.getInstance().dismissProgressDialog();
    }
}
