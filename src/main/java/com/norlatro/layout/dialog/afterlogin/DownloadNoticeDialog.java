/*
 * Presents a full-screen dialog that renders a web page in an embedded web view, choosing a
 * landscape or portrait layout from the global screen type. Setup runs in three steps: widgets and
 * a JavaScript bridge are found and configured, then error, loading, SSL, URL-override and chrome
 * handlers are attached, and finally the title is set and the URL loaded. The page's own title
 * fills the header only when no title was passed in. The bridge lets the page ask for a reload of
 * the error page's stored URL, and detaching the dialog tears the web view down.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebChromeClient;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

public class DownloadNoticeDialog extends BaseFullScreenDialog {

    private RelativeLayout contentLayout;
    private YLWebView webView;
    private ProgressBar mPbLoading;
    private TextView mTvTitle;
    private ErrorPageImpl errorPage;
    private YLWebChromeClient ylWebChromeClient;

    private final String url;
    private String title;

    private String mReferer;

    public DownloadNoticeDialog(Context context, String url, String title) {
        super(context);
        this.url = url;
        this.title = title;
        // The host of the URL is kept as the referer handed to the URL-override handler.
        this.mReferer = UrlUtils.getHostName(this.url);
    }

    @Override
    public void initView3() {
        // Order matters: initData uses the chrome client created in initListener, and initListener
        // needs the web view found in initView.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_download_notice_land");
        }

        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_download_notice");
    }

    private void initData() {
        try {
            if (!TextUtils.isEmpty(this.title)) {
                mTvTitle.setText(title);
            } else {
                // With no title given, the header is filled from the page title as the chrome
                // client reports it.
                ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
            }
            webView.loadUrl(this.url);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure while setting the title, the page is still loaded.
            webView.loadUrl(this.url);
        }
    }

    private void initListener() {
        ylWebChromeClient = new YLWebChromeClient();
        errorPage = new ErrorPageImpl(mContext);
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        // The cast requires the dialog to be built with an Activity context; the bridge's
        // reloadURL relies on the same.
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer));
        webView.setWebChromeClient(ylWebChromeClient);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        contentLayout = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_download_notice_h5_content");
        mPbLoading =  ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_download_notice_h5_progressBar");
        webView =  ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_download_notice_h5_web");
        mTvTitle = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_download_notice_tv_title");
        // Color.alpha(0) yields 0, a fully transparent color, so whatever is behind the web view
        // shows through until the page paints.
        webView.setBackgroundColor(Color.alpha(0));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.addJavascriptInterface(new ReloadJsInterface(), "obj");
        WebSettingsUtils.initSettings(webView.getSettings());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatWindowManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        webView.removeAll();
        contentLayout.removeView(webView);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    class ReloadJsInterface {

        /**
         * JavaScript bridge calls arrive off the UI thread, so the load is posted to the
         * Activity's UI thread.
         */
        @JavascriptInterface
        public void reloadURL() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }
}
