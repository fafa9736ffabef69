/*
 * Shows a single web page inside the plugin activity and reports how long it stayed visible.
 * onCreate reads the title, URL, origin code and close-button flag from the arguments.
 * onCreateView then inflates a landscape or portrait layout, finds the WebView, attaches the
 * client interceptors, and loads the URL. The JavaScript bridge, the error page and the reload
 * path all share mErrorPage. setUserVisibleHint times each visible period in seconds. onDestroy
 * releases the clients and the WebView.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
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

public class CommonWebFragment extends BaseSimpleFragment {

    /**
     * Argument keys read in onCreate; callers put these entries in the Bundle they pass to
     * setArguments before the fragment is shown.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FROM_WHERE = "from_where";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";

    private RelativeLayout mRootLayout;
    private ProgressBar mPbLoading;

    private WebView mWebView;

    private String mTitle;
    private String mUrl;
    private String mReferer;
    /**
     * Origin code; it stays -1 when KEY_FROM_WHERE is absent, and only a value above zero turns on
     * the visit-time report in setUserVisibleHint.
     */
    private int mFromWhere = -1;
    private boolean mShowCloseBtn = false;
    private KeyboardResizer mWebViewHelper;

    private YLWebViewClient ylWebViewClient;
    private YLWebChromeClient ylWebChromeClient;
    private ErrorPageImpl mErrorPage;
    /**
     * Holds the epoch second at which the page became visible, then is overwritten with the
     * elapsed seconds once it is hidden.
     */
    private long onLineTimes = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a Bundle here, because every read below dereferences it without
        // a null check.
        Bundle bundle = getArguments();
        mTitle = bundle.getString(KEY_TITLE);
        mUrl = bundle.getString(KEY_URL);
        mFromWhere = bundle.getInt(KEY_FROM_WHERE, -1);
        mShowCloseBtn = bundle.getBoolean(KEY_SHOW_CLOSE_BTN, false);
        // The host of the start URL is kept so OverrideUrlImpl can be built with it in
        // setupWebClients.
        mReferer = UrlUtils.getHostName(mUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_common_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_common");
        }
        // The order matters: initView must find the WebView and progress bar before initListener
        // wires clients to them, and initData loads the URL only after every interceptor is
        // attached.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    private void initView() {
        // On a repeated call, the previous keyboard listener and WebView are released first, and
        // the old view is removed from the old root layout, before the fields are pointed at the
        // newly inflated views.
        if (mWebViewHelper != null) {
            mWebViewHelper.removeListener();
        }
        if (mWebView != null) {
            mRootLayout.removeView(mWebView);
            mWebView.destroy();
        }
        mRootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");

        // A zero colour makes the WebView transparent, and the software layer keeps this view off
        // hardware rendering.
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Pages can reach this bridge as window.obj; only methods marked @JavascriptInterface are
        // callable from script.
        mWebView.addJavascriptInterface(new JsInterface(), "obj");
        WebSettingsUtils.initSettings(mWebView.getSettings());

        mWebViewHelper = new KeyboardResizer(mWebView);
        mWebViewHelper.attachKeyboardListener();
    }

    class JsInterface {
        @JavascriptInterface
        public void reloadURL() {
            // WebView invokes bridge methods on a background thread, so the reload is posted to
            // the UI thread, where WebView calls must run.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }

    private void initListener() {
        if (mShowCloseBtn) {
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        }
        // The error page is created before setupWebClients, because both clients and
        // JsInterface.reloadURL use this same instance.
        mErrorPage = new ErrorPageImpl(getContext());

        setupWebClients();

        // An explicit title argument is shown as given; without one, the title view is handed to
        // the chrome client through TitleImpl.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitleText(mTitle);
        } else {
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        }

    }


    private void initData() {
        mWebView.loadUrl(mUrl);
    }


    /**
     * 配置 WebView 的回调（加载过程、出错、SSL、文件选择、URL 拦截等）
     */
    private void setupWebClients() {

        ylWebViewClient = new YLWebViewClient();
        ylWebChromeClient = new YLWebChromeClient();
        /** WebView 回调 */
        mWebView.setWebViewClient(ylWebViewClient);
        /** WebChrome 回调 */
        mWebView.setWebChromeClient(ylWebChromeClient);


        /** WebViewClient 异常回调 */
        ylWebViewClient.setErrorInterceptor(mErrorPage);
        /** WebChromeClient 异常回调 */
        ylWebChromeClient.setErrorInterceptor(mErrorPage);


        /** 状态监听事件的回调 */
        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));

        /** ssl 证书回调 */
        ylWebViewClient.ErrorSslInterceptor(new ErrorSslImpl());

        /** 回调上传文件 */
        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));

        /** 拦截link中自定义URL */
        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));

        /** 设置WebView 长按事件监听，消费长按事件 */
        webviewSetLongClickListener();

    }


    /**
     * webview 长按事件
     */
    private void webviewSetLongClickListener() {
        // Returning true marks every long press as consumed, so WebView's default long-press
        // handling never runs.
        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewHelper != null) {
            mWebViewHelper.removeListener();
            mWebViewHelper = null;
        }

        // Interceptors are detached and the page is blanked before the view is removed from its
        // parent and destroyed.
        if (mWebView != null) {
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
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
        // Times are in whole seconds. For example, shown at 1000 and hidden at 1090, the code
        // sends "90".
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
        } else {
            // If the fragment is hidden without first being shown, onLineTimes is still 0 and the
            // difference is the full epoch time, far above 500000, so nothing is sent.
            if (mFromWhere > 0) {
                onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
                if (onLineTimes < 500000) {
                    ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes));
                }
            }

        }
    }
}
