/*
 * Hosts a WebView that loads a URL taken from the fragment arguments, with the title, close button
 * and main-screen behaviour also set by arguments. initFragment runs initPreData, initView and
 * initListener in that order, because the later steps read the fields the arguments fill. The
 * WebViewClient routes each navigation: app-scheme links leave as VIEW intents, http(s) pages are
 * loaded in place with a Referer header, and other schemes are dropped. A load error swaps in a
 * bundled error page, whose script can call reloadURL through the "obj" bridge; that posts to a
 * main-looper handler which loads the failed URL again. initData2 and initListener2 bracket a
 * timer that reports time spent on the page.
 */
package com.norlatro.layout.fragment.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.util.KeyboardResizer;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class H5PublicFragment extends BaseFirstFragment {

    /**
     * Argument keys read by initPreData; callers must store values under these exact strings,
     * including the lower-case one for KEY_IS_SHOW_IN_MAIN.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
    public static final String KEY_SHOW_CLOSE_ALL = "KEY_SHOW_CLOSE_ALL";
    public static final String KEY_IS_SHOW_IN_MAIN = "key_isshowinmain";
    public static final String KEY_PORT = "KEY_PORT";
    private WebView mWebView;

    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    /**
     * mReferer holds the host name of the starting URL and is sent as the Referer header on
     * in-page loads.
     */
    private String url, title, mReferer;
    /**
     * Stays -1 when no source is given; initListener2 reports time only for values above 0.
     */
    private int mfromWhere = -1;
    private boolean isShowClose;//是否显示关闭按钮，不显示时false
    private boolean isShowInMain = false;//是否在主页面展示
    //是否是竖屏
    private boolean isPort;
    private KeyboardResizer webViewMonitor;
    /**
     * Set by onReceivedError and read by the handler, so a reload returns to the page that failed
     * rather than to the error page.
     */
    private String mReloadURL;

    /**
     * Must run after initView, since every listener here uses mWebView and the progress bar that
     * initView looks up.
     */
    private void initListener() {

        // In the main screen, back only steps through history and never leaves; otherwise, with
        // the close button shown it steps back until history runs out and then leaves; without it,
        // it leaves at once even if history exists.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是在main＊Activity里展示
                if (isShowInMain) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                } else {
                    if (isShowClose) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {


                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                        }
                    } else {

                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                    }
                }
            }
        });


        // The right image works as a close button only when isShowClose is set, and even then a
        // tap does nothing in the main screen.
        if (isShowClose) {
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //如果是在main＊Activity里展示，则不关闭
                    if (!isShowInMain) {

                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                    }
                }
            });
        } else {
            mImgRight.setVisibility(View.GONE);
        }
        // "obj" is the name page script uses to reach the bridge, for example obj.reloadURL().
        mWebView.addJavascriptInterface(new H5JsBridge(), "obj");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the argument title (or URL) that initView put in the title bar with the
                // page's own document title.
                setTitleText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
                // The back image is shown only while the WebView has history to go back to.
                if (mWebView.canGoBack()) {
                    mImgBack.setVisibility(View.VISIBLE);
                } else {
                    mImgBack.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Stored before the error page replaces the view, because after that load the
                // WebView's current URL is the bundled page.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(getContext())
                        .getAssetsFilePath("NorlaTroWebError.html"));

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with any certificate error is not loaded at all.
                handler.cancel();
            }

            // Returning true tells the WebView not to load the URL itself; every branch except the
            // SDK 19 case returns true, so http(s) pages load only through the loadUrl call below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // An empty URL is swallowed and the spinner hidden, since no page start will
                // follow.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);

                    return true;

                }
                // Falls back to the host of the first navigated URL when the starting URL yielded
                // no host name.
                if (TextUtils.isEmpty(mReferer)) {
                    mReferer = UrlUtils.getHostName(url);
                }
                Logger.d("即将跳转url为：" + url);

                // contains matches the scheme anywhere in the string; if no app handles it,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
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
                        // The URL is parsed as an intent URI, so extras and an action can come
                        // from the URL itself; parse errors and a missing handler both land in the
                        // catch.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector and adding BROWSABLE makes the parsed
                        // intent resolve through intent filters, not a target named in the URL.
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
                } else if (url.toLowerCase().startsWith("http://")
                        || url.toLowerCase().startsWith("https://")) {
                    // Package files and URLs ending in "?wbtype=1" go to an external VIEW handler
                    // instead of the WebView; there is no catch here, so a missing handler throws.
                    if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                        Uri uri = Uri.parse(url);
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent3);
                    } else {
                        // On SDK level 19 returning false lets the WebView load the URL itself, so
                        // no Referer header is added there.
                        if (DeviceInfo.getSdkInt() == 19) {
                            return false;
                        }
                        // For example, a link on the start page is reloaded with Referer set to
                        // the host stored in mReferer.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", mReferer);
                        mWebView.loadUrl(url, extraHeaders);
                    }
                } else {
                    // Any other scheme is logged and consumed so the WebView never tries to show
                    // it.
                    Logger.i("拦截非正常网络协议，否则会显示异常！");
                }
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    private void initView() {
        mWebView = (WebView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_progressBar");
        // Settings are applied before the first loadUrl so they take effect for the starting page.
        WebSettingsUtils.initSettings(mWebView.getSettings());
        // Falls back to showing the URL in the title bar when no title argument was given.
        if (TextUtils.isEmpty(title)) {
            setTitleText(url);
        } else {
            setTitleText(title);
        }
        mWebView.loadUrl(url);
        //监听键盘的弹出和收回的事件，当弹出键盘时，改变布局高度，避免遮挡输入框
        webViewMonitor = new KeyboardResizer(mWebView);
        // The listener attached here is removed in onDetach; without that it would keep resizing a
        // destroyed WebView.
        webViewMonitor.attachKeyboardListener();
    }

    @Override
    public View getContentView() {

        // The layout is chosen from the global screen type when the view is created; landscape
        // gets its own layout, every other type the default one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_h5_land");
        } else {

            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_h5");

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

    /**
     * Order matters: initView reads url and title, and initListener reads isShowClose and
     * isShowInMain, all set by initPreData.
     */
    @Override
    public void initFragment() {
        initPreData();
        initView();
        initListener();
    }

    public void initPreData() {
        url = getArguments().getString(KEY_URL);
        title = getArguments().getString(KEY_TITLE);
        mfromWhere = getArguments().getInt(KEY_FROM_WHERE, -1);
        isShowClose = getArguments().getBoolean(KEY_SHOW_CLOSE_ALL, false);
        isShowInMain = getArguments().getBoolean(KEY_IS_SHOW_IN_MAIN, false);
        isPort = getArguments().getBoolean(KEY_PORT, false);
        // The Referer is fixed from the starting URL here, before any navigation happens.
        mReferer = UrlUtils.getHostName(url);

    }

    @Override
    public void initListener2() {
        // Elapsed time is reported only between delayMillis and 500,000,000 ms, sent in whole
        // seconds: 90,500 ms becomes "90". If initData2 never ran, the start is 0, the difference
        // is a full epoch timestamp, and the upper bound rejects it.
        if (mfromWhere > 0) {
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            if (onLineTimes < 5 * 100000000L && onLineTimes > delayMillis) {
                if (getContext() != null) {
                    // 返回的时候 计算在线时长
                    ExtraActionManager.getInstance()
                            .startExtraTaskB(getContext(), String.valueOf(mfromWhere),
                                    String.valueOf(onLineTimes / 1000));
                }
            }
        }

    }

    /**
     * The keyboard listener is removed first; the WebView is then cleared, pointed at a blank page
     * and taken out of its parent before destroy, so nothing in the view tree still holds it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //移除webview监听的键盘弹出和消失事件
        if (webViewMonitor != null) {
            webViewMonitor.removeListener();
            webViewMonitor = null;
        }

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
     * Bound to the main looper because JavascriptInterface methods run on a WebView background
     * thread, while WebView calls must happen on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 is the only one handled; messages with any other what value are ignored.
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        }
    };

    class H5JsBridge {


        @JavascriptInterface
        public void reloadURL() {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
}
