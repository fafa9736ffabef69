/*
 * Hosts a help WebView page whose URL, title and header options are read from the fragment
 * arguments in onCreate. initFragment runs initView, initListener and then loadUrl in that order.
 * initView must come first because initListener and setupWebClients attach clients and the error
 * page to the WebView it finds. Fullscreen custom views that the chrome client requests are placed
 * in a black FrameLayout added to the activity's decor view, and are removed on hide or on
 * destroy. onDestroy tears down the listeners, clients and WebView, and setUserVisibleHint reports
 * visible time in seconds.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.util.KeyboardResizer;
import com.norlatro.layout.util.PermissionUtil;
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
import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;

public class FaqServiceWebFragment extends BaseFirstFragment {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    /**
     * Read with a default of -1; only a positive value turns on the time report in
     * setUserVisibleHint.
     */
    public static final String KEY_FROM_WHERE = "from_where";
    public static final String KEY_IS_SHOW_CLOSE_BTN = "is_show_close_btn"; // 是否显示关闭按钮, true:显示，false:不显示
    public static final String KEY_H5_WELFARE = "h5_welfare"; // H5福利 true:隐藏顶部栏，false:显示顶部栏
    private int mFromWhere = -1; // 来自哪个界面

    // 标题
    private String mTitle; // 标题

    /**
     * Non-null exactly while a custom view is shown; both showCustomView and hideCustomView use it
     * as the shown flag.
     */
    private FrameLayout mFullscreenContainer; // 全屏
    private WebChromeClient.CustomViewCallback mCustomViewCallback; // 视图回调
    private RelativeLayout mCommonLayout; // 公共视图
    private LinearLayout mHeadBar; // 顶部栏
    /**
     * Host name of mUrl, computed once in onCreate and handed to OverrideUrlImpl.
     */
    private String mReferer; // 来源
    /**
     * Created in initView and released in onDestroy.
     */
    private KeyboardResizer mWebViewHelper;

    // 加载
    private ProgressBar mPbLoading; // 加载进度条
    private WebView mWebView; // Web视图
    private ErrorPageImpl mErrorPage; // 错误页面
    private String mUrl; // 加载Url
    /**
     * Created in setupWebClients; onDestroy calls removeAll on both clients.
     */
    private YLWebViewClient ylWebViewClient;
    private YLWebChromeClient ylWebChromeClient;

    private boolean mShowCloseBtn = false; // 是否显示关闭按钮, true:显示，false:不显示
    private boolean mIsCloseHeadView = false; // 是否隐藏顶部栏，true:隐藏，false:显示
    /**
     * Holds a start time in seconds while visible, then the elapsed seconds once hidden.
     */
    private  long onLineTimes = 0 ;
    /**
     * 显示自定义视图
     *
     * @param view 自定义视图
     * @param callback 视图回调
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // 不符合条件，不处理
        if (mFullscreenContainer != null) {
            // When a view is already shown, the new request is refused at once, so the caller is
            // not left waiting for a hide.
            callback.onCustomViewHidden();
            return;
        }

        // 视图增加
        mFullscreenContainer = new FrameLayout(mContext);
        mFullscreenContainer.setBackgroundColor(0xFF000000);
        // Kept so that hideCustomView can tell the page the view was closed.
        mCustomViewCallback = callback;
        mFullscreenContainer.addView(view);
        ((FrameLayout) getActivity().getWindow().getDecorView()).addView(mFullscreenContainer);
    }

    // 隐藏视图
    private void hideCustomView() {
        // 不符合条件，不处理
        if (mFullscreenContainer == null) {
            // Returns with no effect when nothing is shown, which lets onDestroy call this
            // unconditionally.
            return;
        }

        // 移除回调以及视图
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        mFullscreenContainer.removeAllViews();
        decor.removeView(mFullscreenContainer);
        // The field is cleared before the callback, so a show triggered from inside the callback
        // is accepted.
        mFullscreenContainer = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    private void setupWebClients() {
        ylWebViewClient = new YLWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The back arrow is visible only while the WebView has history to go back to.
                if (mWebView.canGoBack()) {
                    mImgBack.setVisibility(View.VISIBLE);
                } else {
                    mImgBack.setVisibility(View.INVISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        ylWebChromeClient = new YLWebChromeClient();

        mWebView.setWebViewClient(ylWebViewClient);
        mWebView.setWebChromeClient(ylWebChromeClient);

        // The same ErrorPageImpl serves both clients, and each client gets its own LoadingViewImpl
        // around the one progress bar.
        ylWebViewClient.setErrorInterceptor(mErrorPage);
        ylWebChromeClient.setErrorInterceptor(mErrorPage);
        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebViewClient.ErrorSslInterceptor(new ErrorSslImpl());
        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        ylWebChromeClient.setCustomViewInterceptor(new CustomViewInterceptor() {

            // 隐藏视图
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // 显示视图
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

        }); // 视频拦截
        // Uses mReferer, which onCreate derived from the initial URL.
        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history and hides the arrow once the first page is
                // reached; with no history, navigation goes to the host activity instead.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if(!mWebView.canGoBack()){
                        mImgBack.setVisibility(View.INVISIBLE);
                    }
                } else {
                    (((Float$TransPluginActivity)getActivity())).goChildFragmentBack();
                }
            }
        });

        // Must be created before setupWebClients hands it to the clients and before
        // JsBridge.reloadURL reads it.
        mErrorPage = new ErrorPageImpl(getContext());

        setupWebClients();

        // A title from the arguments is fixed; otherwise TitleImpl writes the page titles into
        // mTvTitle.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitleText(mTitle);
        }else{
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
    }

    private void initView() {
        //title 容器
        mCommonLayout = (RelativeLayout) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_common_layout");

        mPbLoading = (ProgressBar) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_common_progressBar");

        mWebView = (WebView) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_common_web");

        mHeadBar = (LinearLayout) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_view_bar");

        // webview层级
        mWebView.setBackgroundColor(0);
        // Software rendering for this WebView only.
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // 添加JS
        mWebView.addJavascriptInterface(new JsBridge(), "obj");

        // 支持cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        WebSettings webSetting = mWebView.getSettings();

        WebSettingsUtils.initSettings(webSetting); // 设置WebSetting

        mWebViewHelper = new KeyboardResizer(mWebView);
        // Paired with removeListener in onDestroy.
        mWebViewHelper.attachKeyboardListener(); // WebView键盘监听

        Log.d("TAG","isCloseHeadView:"+mIsCloseHeadView);
        Log.d("TAG","url:"+mUrl);
        // The H5 welfare flag hides the whole header bar.
        if(mIsCloseHeadView){
            mHeadBar.setVisibility(View.GONE);
        }else{
            mHeadBar.setVisibility(View.VISIBLE);
        }
    }

    /**加载H5的相机和文件读写权限*/
    private void requestPermissions(final int type) {
        // Requests camera and storage access on Android 6.0 and later; the result callback ignores
        // the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//判断Android版本是否是6.0以上
            PermissionUtil.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object data) {
                }
            });
        }
    }

    /**
     * JS Bridge
     */
    class JsBridge {
        public JsBridge() {
        }

        /**
         * 重新加载URL
         */
        @JavascriptInterface
        public void reloadURL() {
            // Bridge methods run on a WebView background thread, so the load is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reloads whatever URL the error page recorded as needing a reload.
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }

    @Override
    public View getContentView() {
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_common_land");
        }
        return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_common");

    }

    @Override
    public void initData2() {

    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        loadUrl(mUrl);

    }


    @Override
    public void initListener2() {

    }


    /**
     * 加载url
     *
     * @param url url地址
     */
    public void loadUrl(String url) {
        // The URL is stored even before the WebView exists; initFragment later loads the stored
        // mUrl.
        mUrl = url;

        if (null != mWebView) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments() must be non-null here, or onCreate throws.
        mTitle = bundle.getString(KEY_TITLE);
        mUrl = bundle.getString(KEY_URL);
        mFromWhere = bundle.getInt(KEY_FROM_WHERE, -1);
        mShowCloseBtn = bundle.getBoolean(KEY_IS_SHOW_CLOSE_BTN, false);
        mIsCloseHeadView = bundle.getBoolean(KEY_H5_WELFARE,false);

        mReferer = UrlUtils.getHostName(mUrl);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 移除监听器
        if (null != mWebViewHelper) {
            mWebViewHelper.removeListener();
            mWebViewHelper = null;
        }

        // 移除webview
        if (null != mWebView) {
            // Clients are detached from their interceptors before the WebView is cleared.
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // Loading a blank page stops the current page's scripts and media before destroy.
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            // 移除加载布局
            if (null != mCommonLayout) {
                // The WebView is removed from its parent before destroy() is called.
                mCommonLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }

        // 隐藏视图
        hideCustomView();
    }



    /**
     * 统计页面在线时长（秒）
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("isVisibleToUser----"+isVisibleToUser);

        if(isVisibleToUser){
            // Example: becoming visible at 1000 s and hidden at 1090 s reports "90".
            onLineTimes = System.currentTimeMillis() / 1000;
        }else{
            if(mFromWhere > 0) {
                onLineTimes = (System.currentTimeMillis() / 1000) - onLineTimes;

                // A start value never set leaves the full epoch-seconds count here, which exceeds
                // the bound and is skipped.
                if(onLineTimes < 500000 ) {
                    ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes));
                }
            }

        }
    }
}
