/*
 * Shows a web page in a WebView, with its title, address, source code and close-button flag taken
 * from the fragment arguments. onCreate reads those arguments and takes the referer host from the
 * address. onCreateView then builds the views, wires the WebView clients and loads the page. A
 * JavaScript bridge named "obj" lets the page reload the address held by the error page handler.
 * When the fragment is hidden and the source code is positive, the time it was visible is reported
 * through ExtraActionManager.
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

public class UserAgreementWebFragment extends BaseSimpleFragment {


    /**
     * Argument keys read in onCreate; callers must put the values under these names.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FROM_WHERE = "from_where";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";

    private WebView           mWebView;
    private ProgressBar       mPbLoading;
    private String            title;
    private String            url;
    private String            mReferer;
    private RelativeLayout    commonLayout;
    private ErrorPageImpl     errorPageImpl;
    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient   ylWebViewClient;

    /**
     * Stays -1 when no source is supplied. Time spent visible is reported only when this is
     * greater than 0.
     */
    private int     fromWhere        = -1;
    private boolean showCloseButton  = false;
    /* 记录在线时长信息 */
    private long    onLineTimes = 0L;

    /**
     * Needs errorPageImpl to exist already, which is why initListener creates it just before this
     * call. Both clients share that error handler, and each gets its own LoadingViewImpl on the
     * same progress bar. URL overriding receives the referer host computed in onCreate.
     */
    private void setupWebView() {
        ylWebViewClient = new YLWebViewClient();
        ylWebChromeClient = new YLWebChromeClient();
        mWebView.setWebViewClient(ylWebViewClient);
        mWebView.setWebChromeClient(ylWebChromeClient);
        ylWebViewClient.setErrorInterceptor(errorPageImpl);
        ylWebChromeClient.setErrorInterceptor(errorPageImpl);
        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebViewClient.ErrorSslInterceptor(new ErrorSslImpl());
        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) { return true; }
        });
    }

    private void initData() {
        mWebView.loadUrl(url);
    }

    private void initListener() {
        // The back action is wired only when the close button was requested in the arguments.
        if (this.showCloseButton){
            this.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity)UserAgreementWebFragment.this.getActivity()).goChildFragmentBack();
                }
            });
        }
        this.setTitleText(title);
        errorPageImpl = new ErrorPageImpl(getContext());
        setupWebView();
        // With no title argument, TitleImpl writes page titles reported by the chrome client into
        // mTvTitle instead of using a fixed title.
        if (!TextUtils.isEmpty(title)) {
            this.setTitleText(title);
        } else {
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
    }

    private void initView() {
        commonLayout = (RelativeLayout) ReflectResource.getInstance(MixSDK.getContext())
                .getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(MixSDK.getContext())
                .getWidgetView(mContentView, "mixsdk_common_progressBar");
        mWebView = (WebView) ReflectResource.getInstance(MixSDK.getContext())
                .getWidgetView(mContentView, "mixsdk_common_web");
        // Transparent background with software rendering, so the layout behind the WebView shows
        // through.
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Pages call the bridge as window.obj; only reloadURL is exposed.
        mWebView.addJavascriptInterface(new ReloadJsBridge(), "obj");
        //设置Web的一些设置
        WebSettingsUtils.initSettings(mWebView.getSettings());
        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here: getArguments() is dereferenced with no null check, and url
        // is used right away to find the referer host.
        Bundle bundle = getArguments();
        title = bundle.getString(KEY_TITLE);
        url = bundle.getString(KEY_URL);
        fromWhere = bundle.getInt(KEY_FROM_WHERE, -1);
        this.showCloseButton = bundle.getBoolean(KEY_SHOW_CLOSE_BTN,false);
        mReferer = UrlUtils.getHostName(url);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(MixSDK.getContext())
                    .getLayoutView("mixsdk_fragment_agreement_land");
        } else {
            mContentView = ReflectResource.getInstance(MixSDK.getContext())
                    .getLayoutView("mixsdk_fragment_agreement");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interceptors are removed first, then data and history are cleared and the page is
        // blanked. The WebView is detached from commonLayout just before destroy.
        if (mWebView != null) {
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // 清空当前页面
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            if (commonLayout != null) {
                commonLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }

    }

    /**
     * JavascriptInterface methods run off the main thread, so the reload is posted to the UI
     * thread, where the WebView may be used.
     */
    class ReloadJsBridge {
        @JavascriptInterface
        public void reloadURL() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(errorPageImpl.getReloadURL());
                }
            });
        }
    }
    /**
     * The same field holds the start time in seconds while visible, then the elapsed seconds after
     * hiding. Example: shown at second 1000 and hidden at 1300 reports "300" with type "6".
     * Elapsed values of 500000 or more are not sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            onLineTimes = System.currentTimeMillis()/1000;
        }
        else{
            if (fromWhere>0){//统计在线时长
                onLineTimes = System.currentTimeMillis()/1000-onLineTimes;
                if (onLineTimes<500000){
                    ExtraActionManager.getInstance().startExtraTaskB(MixSDK.getContext(), "6", String.valueOf(onLineTimes));
                }
            }
        }
    }
}
