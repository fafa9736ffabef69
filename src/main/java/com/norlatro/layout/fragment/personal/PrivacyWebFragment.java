/*
 * Shows one web page, taken from the arguments' URL, in a WebView whose behaviour comes from
 * pluggable interceptors. onCreate reads the title, URL and source value and derives the referer.
 * onCreateView then inflates the layout, finds the views, wires the clients and starts loading.
 * Both clients share an error page and progress handling, and also get SSL, file-chooser,
 * URL-override and optional title handlers; they are cleared in onDestroy. setUserVisibleHint
 * measures how many seconds the page was visible and reports the figure when the source value is
 * positive.
 */
package com.norlatro.layout.fragment.personal;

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
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.main.MixSDK;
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

public class PrivacyWebFragment extends BaseSimpleFragment {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FROM_WHERE = "from_where";

    private String pageTitle;
    private String pageUrl;
    private String mReferer;
    /**
     * Stays -1 when not supplied; only values above zero trigger the visible-time report.
     */
    private int fromWhere = -1;

    //webview
    private WebView mWebView;
    private RelativeLayout rootLayout;

    private ProgressBar mPbLoading;

    private ErrorPageImpl errorPage;

    private YLWebViewClient ylWebViewClient;
    private YLWebChromeClient ylWebChromeClient;

    /**
     * @description: 初始化webView的client及拦截器
     */
    private void initWebClients() {
        // errorPage must already exist here, since the same instance is given to both clients and
        // is read again by JsInterface.reloadURL.
        ylWebViewClient = new YLWebViewClient();
        ylWebChromeClient = new YLWebChromeClient();
        mWebView.setWebViewClient(ylWebViewClient);
        mWebView.setWebChromeClient(ylWebChromeClient);
        ylWebViewClient.setErrorInterceptor(errorPage);
        ylWebChromeClient.setErrorInterceptor(errorPage);
        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebViewClient.ErrorSslInterceptor(new ErrorSslImpl());
        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        // OverrideUrlImpl receives mReferer as computed in onCreate.
        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
        mWebView.setLongClickable(true);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void initData() {
        // Runs after initListener, so the clients and interceptors are in place before the first
        // load starts.
        mWebView.loadUrl(pageUrl);
        // A registered visibility callback, if any, is told GONE when this page opens.
        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack5() != null) {
            CallbackRegistry2.getInstance().getPointVisibilityCallBack5().onShow(View.GONE);
        }
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            }
        });

        setTitleText(pageTitle);

        // Created before initWebClients, which passes errorPage to both clients.
        errorPage = new ErrorPageImpl(getContext());
        initWebClients();
        // A non-empty argument title is shown as is; otherwise TitleImpl fills mTvTitle from the
        // title reported by the chrome client.
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        } else {
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));

        }
    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");

        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");


        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
        // Alpha zero makes the WebView background fully transparent.
        mWebView.setBackgroundColor(0x00000000);

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // Page script reaches JsInterface as window.obj.
        mWebView.addJavascriptInterface(new JsInterface(), "obj");

        WebSettingsUtils.initSettings(mWebView.getSettings());

        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires arguments; a missing Bundle makes args null and this line throw.
        pageTitle = args.getString(KEY_TITLE);
        pageUrl = args.getString(KEY_URL);
        fromWhere = args.getInt(KEY_FROM_WHERE, -1);
        mReferer = UrlUtils.getHostName(pageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(MixSDK.getContext()).
                    getLayoutView("mixsdk_fragment_agreement_land");
        } else {
            mContentView = ReflectResource.getInstance(MixSDK.getContext()).
                    getLayoutView("mixsdk_fragment_agreement");
        }

        // initView must run first because initListener and initData use mWebView and mPbLoading.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Interceptors are removed and the page is blanked, then the WebView is detached from
            // rootLayout before destroy.
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            if (rootLayout != null) {
                rootLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    /**
     * Holds the epoch second when the page became visible, then the elapsed seconds once it is
     * hidden.
     */
    private long onLineTimes = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
        } else {
            if (fromWhere > 0) {
                // For example, visible at 1,000,000 s and hidden at 1,000,090 s gives 90, which is
                // reported as task "6" with value "90".
                onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
                // Values of 500000 or more are dropped; for example, a hide without a prior show
                // leaves the start at 0, so the difference is the whole epoch-seconds count and is
                // never reported.
                if (onLineTimes < 500000)
                    ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes));
            }
        }
    }

    class JsInterface {
        @JavascriptInterface
        public void reloadURL() {
            // JavaScript interface calls arrive on a background thread, so the reload is moved to
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads the reload URL supplied by errorPage, the same interceptor the clients
                    // use for load errors.
                    mWebView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }
}
