/*
 * Shows a web page, such as an agreement text, in a full-screen dialog with a back button, a
 * loading bar and error-page handling. initView3 finds the widgets, attaches the web view
 * interceptors and then loads the address, adding a protocolType query when the global setting
 * parses to a positive number. A JavaScript bridge lets the page ask to reload the address kept by
 * the error-page handler. Showing the dialog removes floating views, and detaching tears the web
 * view down and takes it out of its layout.
 */
package com.norlatro.layout.dialog.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;

public class TipDialog extends BaseFullScreenDialog {

    private YLWebView webView;
    private ImageView mImgBack;
    private ErrorPageImpl errorPage;
    /**
     * The address is fixed at construction, and its host name becomes the referer given to the
     * override-URL handler.
     */
    private final String url;
    private String mReferer;
    private ProgressBar mPbLoading;
    private RelativeLayout agreementLayout;

    public TipDialog(Context context,String url) {
        super(context);
        this.url = url;
        mReferer = UrlUtils.getHostName(url);
    }

    private void initData() {
        try {
        	// With protocolType "2" the page loads url + "?protocolType=2"; "0" or a negative
        	// value loads the bare address.
        	int protocolType = Integer.parseInt(GlobalConfig.protocolType);
        	String finalUrl = url;
        	if(protocolType > 0){
        		finalUrl = url+"?protocolType=" + GlobalConfig.protocolType;
        	}
        	webView.loadUrl(finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            webView.loadUrl(url);
        }
    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismissTipDialog();
            }
        });
        // The error page is kept in a field because the reload bridge later asks it for the
        // address to reload.
        errorPage = new ErrorPageImpl(mContext);
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());

        // The cast means this dialog must be built with an Activity context.
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer));
    }

    private void initView() {
        agreementLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_iv_back");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_web");
        // A color of 0 is fully transparent, so the dialog's own background shows through the
        // page.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Pages can reach ReloadBridge from JavaScript under the name "obj".
        webView.addJavascriptInterface(new ReloadBridge(), "obj");
        WebSettingsUtils.initSettings(webView.getSettings());
    }

    @Override
    public void initView3() {
        // Loading comes last, so the interceptors and settings are in place before the first
        // request.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_user_agreement");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Floating views are cleared whenever this dialog is shown.
        FloatWindowManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is cleared, then taken out of its parent layout, once the dialog leaves the
        // window.
        webView.removeAll();
        agreementLayout.removeView(webView);
    }


    class ReloadBridge {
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
