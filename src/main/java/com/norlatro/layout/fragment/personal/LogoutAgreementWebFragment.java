/*
 * Shows a web page in a WebView wired to shared client classes, with the title and url taken from
 * the fragment arguments. onCreate reads the arguments, and onCreateView picks the layout for the
 * screen orientation. It then configures the WebView, sets the back button, title and web clients,
 * and finally loads the url. The error page object is shared by both clients and by the JavaScript
 * bridge, which reloads the error page's url on request. When fromWhere is positive, the time the
 * fragment spends visible is reported once it becomes hidden, within a limit, and onDestroy tears
 * the WebView down.
 */
package com.norlatro.layout.fragment.personal;

import android.graphics.Color;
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
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebChromeClient;
import com.norlatro.layout.widget.webview.YLWebViewClient;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;

/***通用web页面fragment***/
public class LogoutAgreementWebFragment extends BaseSimpleFragment {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    public static final String KEY_FROM_WHERE = "from_where";
    private RelativeLayout rootLayout;
    private WebView mWebView;
    private ProgressBar mPbLoading;
    /**
     * Stays -1 when the argument is absent. Only values above zero turn on the visible-time
     * report.
     */
    private int fromWhere = -1;
    /**
     * Host name of url, handed to the url-override handler.
     */
    private String mReferer;

    /**
     * Holds the start time in seconds while the page is visible. It is overwritten with the
     * elapsed seconds when the page is hidden.
     */
    private long onLineTimes=0;
    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient ylWebViewClient;

    private ErrorPageImpl errorPage;

    private String url;
    private String title;
    /**
     * Exposed to page script under the name obj. reloadURL may be called off the UI thread, so the
     * load is posted to the UI thread, where WebView calls must run.
     */
    class ReloadBridge {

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

    private void setupWebClients() {
        // Both clients receive the same errorPage, and each gets its own LoadingViewImpl over the
        // same progress bar, so either client can drive the bar and the error page.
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

    private void initData() {
        try {
            // A protocolType above zero is added as a query parameter; for example, 2 gives
            // url?protocolType=2. Zero or below keeps url as is, and a value that does not parse
            // as an int falls into the catch, which loads the plain url.
            int protocolType = Integer.parseInt(GlobalConfig.protocolType);
            String visitUrl = url;
            if (protocolType > 0) {
                visitUrl = url + "?protocolType=" + GlobalConfig.protocolType;
            }
            mWebView.loadUrl(visitUrl);
        } catch (Exception e) {
            e.printStackTrace();
            mWebView.loadUrl(url);
        }
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and leaves the fragment only when there is
                // no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            }
        });
        setTitleText(title);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        // 错误页需在设置web客户端之前创建
        errorPage = new ErrorPageImpl(getContext());
        setupWebClients();
    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Registers the bridge before any page is loaded, since initData runs after this method.
        mWebView.addJavascriptInterface(new ReloadBridge(), "obj");
        WebSettingsUtils.initSettings(mWebView.getSettings());

        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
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

        // Requires an arguments bundle. Title, url and from_where are read from it once, here,
        // before the view exists.
        Bundle bundle = getArguments();  //获取参数
        title = bundle.getString(KEY_TITLE);
        url = bundle.getString(KEY_URL);
        fromWhere = bundle.getInt(KEY_FROM_WHERE, -1);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interceptors are removed first, then form data, cache and history are cleared. The view
        // is then blanked and detached from its parent, so it is out of the view tree before
        // destroy.
        if (mWebView != null) {
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            if (rootLayout != null)
                rootLayout.removeView(mWebView);
            mWebView.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //如果fragment可见，记录开始时间
            onLineTimes =System.currentTimeMillis()/1000;
        } else { //用户不可见
            if(fromWhere>0){
                // Turns the stored start time into elapsed seconds; for example, shown at 1000 and
                // hidden at 1300 gives 300. Only values under 500000 seconds are sent, together
                // with a fixed type string and the seconds as text.
                onLineTimes=System.currentTimeMillis()/1000-onLineTimes;
                if(onLineTimes<500000) {
                    ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes));
                }
            }

        }
    }
}
