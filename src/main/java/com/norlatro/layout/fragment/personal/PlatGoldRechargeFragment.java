package com.norlatro.layout.fragment.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.fragment.h5.H5PublicFragment;
import com.norlatro.layout.util.KeyboardResizer;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;

import java.util.HashMap;

public class PlatGoldRechargeFragment extends BaseSimpleFragment {
    /**
     * Argument keys read by initData; KEY_SHOW_CLOSE_ALL defaults to false when it is absent.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHOW_CLOSE_ALL = "KEY_SHOW_CLOSE_ALL";

    private WebView _WV;

    private String _URL;
    private String _title;
    private KeyboardResizer webHelper;
    /**
     * Sent as the Referer header on in-page navigations; it starts as the host of the start URL,
     * is filled from the first navigated URL if still empty, and is overwritten by callbackReferer
     * from page script.
     */
    private String mReferer;
    /**
     * Last URL that failed to load, kept so message 2 can retry it after the error page has
     * replaced it in the WebView.
     */
    private String _failedUrl;
    private boolean isShowClose;

    ProgressBar progressBar;

    /**
     * Bound to the main looper so the retry requested from JavaScript, which WebView calls on a
     * background thread, runs on the UI thread where the WebView must be used.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://加载失败以后继续加载
                    _WV.loadUrl(_failedUrl);
                    break;
            }
        }
    };

    private void initData() {
        // Requires arguments to be set: without a Bundle, getArguments() returns null and this
        // line throws.
        _URL = getArguments().getString(KEY_URL);
        _title = getArguments().getString(KEY_TITLE);
        isShowClose = getArguments().getBoolean(KEY_SHOW_CLOSE_ALL, false);
        mReferer = UrlUtils.getHostName(_URL);//设置一个默认referer
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the close flag, back walks the WebView history first and leaves the
                // fragment only when there is none; without it, back always leaves at once.
                if (isShowClose) {
                    if (_WV.canGoBack()) {
                        _WV.goBack();
                    } else {
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    }
                } else {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }

            }
        });

        // The right image acts as a close-all button that leaves the fragment whatever the web
        // history; it exists only when KEY_SHOW_CLOSE_ALL was true.
        if (isShowClose) {
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        } else {
            mImgRight.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Views are found by resource name through ReflectResource, so both layout variants must
        // contain widgets with these names.
        _WV = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_web");
        progressBar = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_progressBar");
        if (!TextUtils.isEmpty(_title)) {
            setTitleText(_title);
        }
        WebSettingsUtils.initSettings(_WV.getSettings());

        // Page script reaches JsInterface as window.obj, for example obj.reloadURL().
        _WV.addJavascriptInterface(new JsInterface(), "obj");
        _WV.setWebViewClient(new RechargeWebViewClient());
        _WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty page title replaces the argument title; an empty one falls back to
                // _title, which may itself be null.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                } else {
                    setTitleText(_title);
                }
            }
        });
        // The first load sends no extra headers; Referer is only added to later navigations in
        // shouldOverrideUrlLoading.
        _WV.loadUrl(_URL);
        // The listener attached here is removed again in onDetach.
        webHelper = new KeyboardResizer(_WV);
        webHelper.attachKeyboardListener();
    }

    class RechargeWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.v("onPageStarted url为：" + url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger.v("onReceivedError url为：" + failingUrl);
            // Saved before the error page loads, because that load replaces the current page and
            // the retry path has no other record of the URL.
            PlatGoldRechargeFragment.this._failedUrl = failingUrl;
            view.loadUrl(ReflectResource.getInstance(getContext()).getAssetsFilePath("NorlaTroWebError.html"));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never render.
            handler.cancel();
        }

        /**
         * @description: 回调进入处理，在这里获取referer 处理支付链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(mReferer)) {
                mReferer = UrlUtils.getHostName(url);
                Logger.v("mReferer:" + mReferer);
            }

            Logger.v("即将跳转url为：" + url);
            if (url.toLowerCase().startsWith("weixin://")) {
                Logger.i("即将跳转微信支付url为：" + url);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("(MIXSDK)请先安装微信");
                }
            } else if (parseScheme(url)) {
                try {
                    // URI_INTENT_SCHEME parses intent-style links into a full Intent; the
                    // component and selector are cleared and CATEGORY_BROWSABLE is added, so the
                    // system resolves the intent only by action, data and category, as it would a
                    // browser link, rather than by a target named inside the URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("(MIXSDK)请先安装支付宝");
                }
            } else {
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", mReferer);
                _WV.loadUrl(url, extraHeaders);
            }
            // Returning true in every branch, even after a failed intent, means the WebView never
            // navigates to the raw URL itself; the only in-page load is the explicit one with
            // headers above.
            return true;
        }
    }

    //判断Scheme
    private boolean parseScheme(String url) {
        if (url.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else {
            return (Build.VERSION.SDK_INT > 23) && url.toLowerCase().contains("platformapi") && url.toLowerCase().contains("startapp");
        }
    }

    /**
     * Replaces the Referer used for all later navigations; it is called from callbackReferer.
     */
    public void setReferer(String mReferer) {
        this.mReferer = mReferer;
    }

    class JsInterface {
        /**
         * @description: js可以调用取referer
         */
        @JavascriptInterface
        public void callbackReferer(String referer) {
            Logger.v("callbackReferer referer为：" + referer);
            setReferer(referer);
        }

        @JavascriptInterface
        public void openADpage(String title, String id) {
            // Only ids starting with "http" open a page; a null id or any other value is ignored
            // without feedback.
            if (id != null && id.startsWith("http")) {
                H5PublicFragment fragment = new H5PublicFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_TITLE", title);
                bundle.putString("KEY_URL",
                        id);
                bundle.putInt("KEY_FROM_WHERE",
                        -1);
                // The nested page opens with close-all enabled, KEY_FROM_WHERE set to -1 and
                // KEY_PORT set to false.
                bundle.putBoolean("KEY_SHOW_CLOSE_ALL", true);
                bundle.putBoolean("KEY_PORT", false);
                fragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        }

        @JavascriptInterface
        public void reloadURL() {
            // Posts message 2 instead of calling loadUrl directly, because JavaScript interface
            // methods run off the UI thread.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_activity_plat_gold_recharge_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_activity_plat_gold_recharge");

        }

        // Order matters: initData fills _URL, _title and isShowClose before initView titles and
        // loads the page, and initListener needs isShowClose, _WV and the base widgets such as
        // mImgRight.
        initBaseView();
        initData();
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears form data, cache and history before destroying the WebView; once destroyed, the
        // WebView must not be used again.
        if (_WV != null) {
            _WV.clearFormData();
            _WV.clearCache(true);
            _WV.clearHistory();
            _WV.clearView();
            _WV.removeAllViews();
            _WV.destroy();
        }

        if (webHelper != null) {
            webHelper.removeListener();
            webHelper = null;
        }
    }
}
