/*
 * Hosts a web gesture-verification page in a non-cancelable full-screen dialog and turns its
 * outcome into a result code for the caller: 1 for success, 3 for cancel or failure. initView3
 * configures the WebView, then initListener installs the JavaScript bridges, page clients and
 * verify callback, and initData loads the page URL from SessionManager. The page reports through
 * vaptchaInterface.signal. A "pass" token is either returned directly or, when needVerify is set,
 * checked by VerifyStateChecker, whose answer arrives in mVerifyCallBack. Load errors swap in a
 * local error page whose script can call obj.reloadURL to retry the failed URL.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.VerifyStateChecker;
import com.norlatro.layout.util.WebSettingsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页手势验证
 */
public class PayDialog extends BaseFullScreenDialog {

    private ImageView mImgClose;
    private WebView mWebView;
    private RelativeLayout mLayout;
    private ProgressBar mPbLoading;
    private ActionCallBack mCallBack;
    private String mReloadURL;
    private ActionCallBack mVerifyCallBack;
    private VerifyStateChecker mVerifyTask;
    /**
     * When true, a passed token is checked with VerifyStateChecker before success is reported;
     * when false, the token itself is returned with code 1.
     */
    private boolean mNeedVerify;

    public PayDialog(Context context, ActionCallBack callBack, boolean needVerify) {
        super(context);
        // Back cannot dismiss the dialog, so every exit goes through the close button or a page
        // signal, and each of those reports a result.
        setCancelable(false);
        this.mCallBack = callBack;
        this.mNeedVerify = needVerify;
    }

    @Override
    public void initView3() {
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_vaptcha");
    }

    private void initData() {
        mWebView.loadUrl(SessionManager.getNowTimeInfo().getVaptchaUrl());
    }

    /**
     * Built as a field during construction, so messages run on the looper of the thread that
     * created the dialog. Message what 2 reloads the URL saved by onReceivedError; other values
     * are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
                default:
                    break;
            }
        }
    };

    private void initListener() {
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissPayDialog();
                // Closing by hand is reported as a cancel, code 3.
                mCallBack.onActionResult(3, null);
            }
        });
        mWebView.addJavascriptInterface(new VaptchaBridge(), "vaptchaInterface");
        mWebView.addJavascriptInterface(new ReloadBridge(), "obj");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at full progress as well as in onPageFinished, whichever comes
                // first.
                if (newProgress >= 100) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is kept before the error page replaces it, so a later reloadURL
                // can retry it.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(mContext).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView; returning true keeps the system
                // from handling the URL elsewhere.
                view.loadUrl(url);
                return true;
            }

        });
        // Receives the checker's verdict on a passed token. The progress dialog and this dialog
        // close whatever the result.
        mVerifyCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager.getInstance().dismissProgressDialog();
                DialogManager.getInstance().dismissPayDialog();
                if (1 == resultCode) {
                    mCallBack.onActionResult(1, null);
                } else {
                    // A non-empty String from the checker is shown as the failure text; null,
                    // empty or non-String data gets the generic retry message.
                    if (data instanceof String) {
                        String msg = (String) data;
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("(MixSDK)手势验证失败，请重试");
                        }
                    } else {
                        ToastUtils.show("(MixSDK)手势验证失败，请重试");
                    }
                    mCallBack.onActionResult(3, null);
                }
            }
        };
    }

    private void initView() {

        mLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_layout_vaptcha");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_progressBar");
        mImgClose = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_iv_close");
        mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_web");
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettingsUtils.initSettings(mWebView.getSettings());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        if (null != mWebView) {
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // Replaces the current page before the view is removed from its layout and destroyed.
            mWebView.loadUrl("about:blank");
            mLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (null != mVerifyTask) {
            // A verification still in flight is cancelled when the dialog leaves the window.
            mVerifyTask.cancelTask();
        }
    }

    class VaptchaBridge {

        @JavascriptInterface
        public void signal(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String key = jsonObject.optString("signal");
                final String token = jsonObject.optString("data");
                if ("pass".equals(key)) {
                    if (!TextUtils.isEmpty(token)) {
                        // Bridge calls arrive off the UI thread, so the dialog and progress work
                        // is posted to the content view.
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mNeedVerify) {
                                    DialogManager.getInstance().showProgressDialog(mContext,"手势校验中...");
                                    // Kept in mVerifyTask so onDetachedFromWindow can cancel it.
                                    mVerifyTask = new VerifyStateChecker(mContext);
                                    mVerifyTask.checkVerifyState(mVerifyCallBack, token, SessionManager.getNowTimeInfo().getScene());
                                } else {
                                    DialogManager.getInstance().dismissPayDialog();
                                    mCallBack.onActionResult(1, token);
                                }
                            }
                        });
                    } else {
                        // A pass without a token ends verification as a failure, code 3.
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogManager.getInstance().dismissPayDialog();
                                ToastUtils.show("(MixSDK)手势验证Token 异常， 请重试");
                                mCallBack.onActionResult(3, null);
                            }
                        });
                    }
                } else if ("cancel".equals(key)) {
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().dismissPayDialog();
                            ToastUtils.show("(MixSDK)取消手势验证");
                            mCallBack.onActionResult(3, null);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    class ReloadBridge {

        @JavascriptInterface
        public void reloadURL() {
            // Only queues message 2; the reload itself runs in handler on its looper.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

    }
}
