/*
 * Hosts a WebView whose URL, title, origin code and close-button flag come from the arguments read
 * in onCreate. initFragment finds the views and gives both WebView clients shared interceptors for
 * errors, loading progress, SSL errors, file choosing, URL overrides and the title. It then only
 * stores the URL; the page loads when setUrlAndLoad is called with isLoad true. Page script can
 * reload the error page's reload URL through the "obj" bridge. Visibility changes time how long
 * the page was shown, and onDestroy tears the WebView down.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.util.KeyboardResizer;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebChromeClient;
import com.norlatro.layout.widget.webview.YLWebViewClient;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

/**
 * 加载网页的公用Fragment
 */
public class ServiceWebFragment extends BaseFirstFragment {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FROM_WHERE = "from_where";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";
    /**
     * Origin code from the arguments, -1 when absent; only values above zero make
     * setUserVisibleHint report the visible time.
     */
    private int mFromWhere = -1;
    private boolean mShowCloseButton = false;//标志这次启动是否要关闭按钮
    private String mUrl;
    private String mTitleText;
    private WebView mWebView;
    private ProgressBar mPbLoading;
    private KeyboardResizer mWebViewHelper;
    private String mReferer;
    private RelativeLayout mRootLayout;
    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient ylWebViewClient;
    private ErrorPageImpl mErrorPage;
    /**
     * Holds the epoch second when the page became visible, then is overwritten with the elapsed
     * seconds when it is hidden.
     */
    private long onLineTimes = 0;    //在线时间的秒值

    /**
     * 简易webview监听器
     */
    private void initWebClients() {
        // Reads mWebView, mPbLoading, mErrorPage and mReferer, so initView and the mErrorPage
        // assignment in initListener must run first. Both clients share one ErrorPageImpl, whose
        // reload URL ReloadJsInterface later loads, and each gets its own LoadingViewImpl on the
        // same progress bar.
        ylWebViewClient = new YLWebViewClient();
        ylWebChromeClient = new YLWebChromeClient();
        mWebView.setWebViewClient(ylWebViewClient);
        mWebView.setWebChromeClient(ylWebChromeClient);

        ylWebViewClient.setErrorInterceptor(mErrorPage);
        ylWebChromeClient.setErrorInterceptor(mErrorPage);

        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));

        ylWebViewClient.ErrorSslInterceptor(new ErrorSslImpl());

        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));

        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
    }

    /**
     * Always records the URL. It is loaded only when isLoad is true and the WebView exists, so a
     * call before initView just stores the URL for later.
     */
    public void setUrlAndLoad(boolean isLoad, String url) {
        this.mUrl = url;
        if (isLoad && mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initListener() {
        // The back listener is replaced only when the close-button flag was set in the arguments.
        if (mShowCloseButton) {
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        }

        // Created before initWebClients because both clients receive this instance as their error
        // interceptor.
        mErrorPage = new ErrorPageImpl(getContext());
        initWebClients();

        // A title from the arguments is set once; without one, a TitleImpl holding the base class
        // title view is attached to the chrome client instead.
        if (!TextUtils.isEmpty(mTitleText)) {
            setTitleText(mTitleText);
        } else {
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
    }

    private void initView() {
        // Views are looked up by resource name inside mContentView, which must already be
        // inflated.
        mRootLayout = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");


        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");


        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");



        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page JavaScript reaches ReloadJsInterface under the name "obj".
        mWebView.addJavascriptInterface(new ReloadJsInterface(), "obj");
        WebSettingsUtils.initSettings(mWebView.getSettings());

        // Kept in a field so onDestroy can remove its listener.
        mWebViewHelper = new KeyboardResizer(mWebView);
        mWebViewHelper.attachKeyboardListener();
    }

    @Override
    public View getContentView() {
        // Landscape screens get a separate layout; every other screen type uses the default one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        }
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
    }

    @Override
    public void initFragment() {
        // initView must come first, since initListener wires clients onto the WebView and progress
        // bar it finds.
        initView();

        initListener();

        // Passing false only stores mUrl; nothing is loaded here.
        setUrlAndLoad(false, mUrl);
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initListener2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is dereferenced directly, so this fragment needs an arguments bundle.
        mTitleText = bundle.getString(KEY_TITLE);
        mUrl = bundle.getString(KEY_URL);
        mFromWhere = bundle.getInt(KEY_FROM_WHERE, -1);
        mShowCloseButton = bundle.getBoolean(KEY_SHOW_CLOSE_BTN, false);
        // The host taken from the URL is handed to OverrideUrlImpl in initWebClients.
        mReferer = UrlUtils.getHostName(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 监听器的释放
        if (mWebViewHelper != null) {
            mWebViewHelper.removeListener();
            mWebViewHelper = null;
        }

        // Interceptors are removed from both clients before the WebView is cleared, blanked,
        // detached from its parent and finally destroyed. destroy comes last because the calls
        // before it need a live WebView.
        if (mWebView != null) {
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            // 清除数据
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            if (mRootLayout != null) {
                mRootLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("isVisibleToUser----" + isVisibleToUser);
        if (isVisibleToUser) { //在线时长从这里开始计算
            // Seconds, not milliseconds, so the elapsed value below is in seconds too.
            onLineTimes = System.currentTimeMillis() / 1000;
        } else {
            if (mFromWhere > 0) {
                // Example: shown at second 1000 and hidden at 1060 gives 60, which is under 500000
                // and is sent with the fixed code "6". When mFromWhere is -1 or 0, nothing is
                // reported and onLineTimes keeps the start second.
                onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
                if (onLineTimes < 500000) {
                    ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes));
                }
            }
        }
    }

    class ReloadJsInterface {
        @JavascriptInterface
        public void reloadURL() {
            // JavaScript bridge methods run off the main thread, so the load is posted to the UI
            // thread, where WebView calls must happen.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }
}
