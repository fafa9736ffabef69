/*
 * Shows a rules page in a WebView, loaded from a URL passed through the fragment arguments.
 * onCreate reads the URL and takes its host name as the referer for URL overrides. onCreateView
 * picks the landscape or portrait layout from GlobalConfig.screenType, then runs initView,
 * initListener and initData in that order. initListener builds the error page before
 * initWebClients hands it to both clients, and initData loads the URL once the clients are set. A
 * JavaScript bridge lets the page reload the error page's URL, and onDestroy tears the WebView
 * down.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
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

public class WelfareRuleWebFragment extends BaseSimpleFragment {

    /**
     * Argument key that start writes and onCreate reads.
     */
    public static final String KEY_URL = "url";
    private WebView mWebView;
    private RelativeLayout commonLayout;

    private ProgressBar mPbLoading;

    private ErrorPageImpl errorPage;

    private KeyboardResizer webViewHelper;
    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient ylWebViewClient;

    private String url;

    private String mReferer;


    public static void start(Float$TransPluginActivity ctx, String url) {
        WelfareRuleWebFragment fragment = new WelfareRuleWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        ctx.goChildFragmentForword(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString(KEY_URL);
        // The host name derived here is passed to OverrideUrlImpl in initWebClients.
        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    /**
     * Needs mWebView, mPbLoading and errorPage to be set already. Both clients get the same error
     * page and a loading view on the same progress bar.
     */
    private void initWebClients() {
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

        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
    }


    private void initView() {
        commonLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Exposes JsBridge to page script under the name "obj", so the page can call reloadURL.
        mWebView.addJavascriptInterface(new JsBridge(), "obj");
        WebSettingsUtils.initSettings(mWebView.getSettings());
        webViewHelper = new KeyboardResizer(mWebView);
        webViewHelper.attachKeyboardListener();

        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    private void initListener() {
        setTitleText("规则说明");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // Must be created before initWebClients, which passes it to both clients; JsBridge also
        // reads its reload URL.
        errorPage = new ErrorPageImpl(getContext());
        initWebClients();
    }

    private void initData() {
        mWebView.loadUrl(url);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.removeListener();
            webViewHelper = null;
        }
        // Removes the clients' interceptors and clears form data, cache and history. It then loads
        // a blank page, takes the WebView out of its parent layout and destroys it.
        if (mWebView != null) {

            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();

            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();

            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            if (commonLayout != null)
                commonLayout.removeView(mWebView);
            mWebView.destroy();
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void reloadURL() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }
}
