/*
 * Shows the user agreement page in a full-screen dialog that can't be cancelled, and keeps "agree
 * and continue" disabled for a short countdown. initView3 finds the widgets first, then installs
 * the WebView interceptors and button listeners, and only then loads the agreement URL and starts
 * the countdown. Exit reports result 2 to the ActionCallBack and continue reports result 1, and
 * both dismiss through DialogManager. The back arrow steps back through WebView history and is
 * only visible away from the agreement page. ReloadBridge lets page script reload the URL that the
 * error page holds.
 */
package com.norlatro.layout.dialog.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.DialogManager2;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

/**
 * 用户协议弹框，倒计时结束后才可同意并继续
 */
public class AgreementDialog extends BaseFullScreenDialog {

    /**
     * Created in initListener and read later by ReloadBridge to get the URL to reload, so a reload
     * from script relies on initListener having run.
     */
    private ErrorPageImpl errorPage;
    private YLWebView webView;
    private ImageView mImgBack;
    private TextView privacyTitle;
    private TextView exitButton;
    private TextView continueButton;
    private RelativeLayout webContainer;
    private ProgressBar mPbLoading;
    /**
     * Host name taken from the agreement URL in the constructor and handed to OverrideUrlImpl when
     * URL overriding is set up.
     */
    private String mReferer;

    private AgreementInfo agreement;
    private UserInfo user;
    private ActionCallBack callback;

    /**
     * agreement must be non-null, because its URL is read here to get the referer host. Turning
     * off cancel means the back key can't close the dialog, so the user has to use the exit,
     * continue or back controls.
     */
    public AgreementDialog(
            Context context,
            UserInfo user,
            AgreementInfo agreement,
            ActionCallBack callback) {
        super(context);
        this.agreement = agreement;
        this.user = user;
        this.callback = callback;
        mReferer =UrlUtils.getHostName(this.agreement.getUrl());
        setCancelable(false);
    }

    /**
     * The order matters: initListener and initData use the widget fields set by initView, and the
     * interceptors must be in place before initData calls loadUrl.
     */
    @Override
    public void initView3() {
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext)
                .getLayoutView("mixsdk_dialog_login_privacy");
    }

    /**
     * Removes every floating window when the dialog is attached, so none stays above the agreement
     * page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //删除现有浮窗
        FloatWindowManager.getInstance().removeAllFloatViews();
    }

    /**
     * Clears the WebView and takes it out of its container when the dialog leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        webView.removeAll();
        webContainer.removeView(webView);
    }

    private void initData() {
        //打开用户协议
        webView.loadUrl(agreement.getUrl());

        // A 5000 ms timer ticking every second. Example: a tick with 3999 ms left gives time 3 and
        // the label "(2s)"; once time falls to 1, at about 1999 ms left, the button is enabled.
        // onFinish has nothing left to do.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i("millisUntilFinished：" + millisUntilFinished);
                long time = millisUntilFinished / 1000;
                // The button is unlocked here in onTick, not in onFinish, so it becomes enabled on
                // the last tick that still shows one second left.
                if (time <= 1) {
                    continueButton.setText("同意并继续");
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setText("同意并继续(" + (time - 1) + "s)");
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void initListener() {
        // Steps back through the WebView history while there is any. On the first page it
        // dismisses the dialog without calling the callback.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    DialogManager.getInstance().dismissAgreementDialog();
                }
            }
        });

        // Result code 2 is sent after the dialog is dismissed.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissAgreementDialog();
                callback.onActionResult(2, null);
            }
        });
        // Opens the DialogManager2 dialog with the fixed argument "4", the agreement's update time
        // and the user's name and access token. It then dismisses this dialog and reports result
        // 1.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager2.getInstance().showDialog(
                        mContext,
                        "4",
                        agreement.getUpdatedAt(),
                        user.getUserName(),
                        user.getAccessToken());

                DialogManager.getInstance().dismissAgreementDialog();
                callback.onActionResult(1, null);
            }
        });

        errorPage = new ErrorPageImpl(mContext);
        webView.setErrorInterceptor(errorPage);
        // Besides the loading-bar handling in the base class, hides the back arrow when the
        // finished URL is a substring of the agreement URL, which means the start page, and shows
        // it otherwise.
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (agreement.getUrl().contains(url)) {
                    mImgBack.setVisibility(View.GONE);
                } else {
                    mImgBack.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setErrorSslInterceptor(new ErrorSslImpl());
        // Repeats the back-arrow check before each in-page navigation, then leaves the loading
        // decision to OverrideUrlImpl.
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (agreement.getUrl().contains(url)) {
                    mImgBack.setVisibility(View.GONE);
                } else {
                    mImgBack.setVisibility(View.VISIBLE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // TitleImpl writes page titles into privacyTitle.
        webView.setTitleInterceptor(new TitleImpl(privacyTitle));
    }

    private void initView() {
        privacyTitle = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_title");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_iv_back");
        webContainer = (RelativeLayout) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_layout");
        exitButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_tv_exit");
        continueButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_tv_continue");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_user_login_privacy_web");

        //透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        //软件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //添加本地注入对象
        webView.addJavascriptInterface(new ReloadBridge(), "obj");
        // The bridge above is registered before the settings are applied, and both are set before
        // any URL is loaded.
        WebSettingsUtils.initSettings(webView.getSettings());

        //配置参数
        continueButton.setEnabled(false); //计时结束后，再恢复
        // Hidden at start because the first page is the agreement itself; the interceptors show it
        // once navigation moves away.
        mImgBack.setVisibility(View.GONE);
    }

    /**
     * 本地向网页注入js类
     */
    class ReloadBridge {
        /**
         * Page script calls this as obj.reloadURL() off the UI thread, so the load is posted with
         * runOnUiThread. mContext must be an Activity, as it must be for OverrideUrlImpl too.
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
