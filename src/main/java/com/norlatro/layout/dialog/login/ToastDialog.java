/*
 * Shows a full-screen web page inside an SDK dialog and loads the given URL, adding a protocolType
 * query parameter when one applies. initView3 runs setup in a fixed order. initView finds the
 * widgets and configures the YLWebView, initListener wires the back button and installs the error,
 * loading, SSL and URL-override interceptors, and initData starts the first load only once those
 * interceptors exist. Page script can ask for a reload through the JavaScript object "obj", which
 * reuses the error page interceptor's reload URL.
 */
package com.norlatro.layout.dialog.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 用户隐私协议窗口
 */
public class ToastDialog extends BaseFullScreenDialog{

	
	private final String mUrl;
	//网页加载状态和标题
	private TextView mTvTitle;
	private RelativeLayout mLayout;
	private ImageView mImgBack;
	private ProgressBar mPbLoading;
	private YLWebView mWebView;
	private ErrorPageImpl mErrorPage;
	private String mReferer;
	
	
	public ToastDialog(Context context, String url) {
		super(context);
		this.mUrl = url;
		// Host of the starting URL, handed to OverrideUrlImpl as the referer for navigation out of
		// the page.
		mReferer = UrlUtils.getHostName(url);
	}

    /**
     * Appends the protocol type only when it parses as a positive integer. "2" gives mUrl +
     * "?protocolType=2", while "0" or a negative value loads mUrl unchanged. A non-numeric or null
     * value throws, and the catch falls back to loading mUrl as is.
     */
    private void initData(){
        try {
            int agreement = Integer.parseInt(GlobalConfig.protocolType);
            String url = mUrl;
            if (agreement > 0) {
                url += "?protocolType="+ GlobalConfig.protocolType;
            }
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            mWebView.loadUrl(mUrl);
        }
    }
	
	private void initListener() {

		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the web history first and closes the dialog only when there
				// is no earlier page.
				if(mWebView.canGoBack()) {
					mWebView.goBack();
				}else {
					//关闭窗口
					DialogManager.getInstance().dismissToastDialog();
				}
			}
		});

		mErrorPage = new ErrorPageImpl(mContext);
		mWebView.setErrorInterceptor(mErrorPage);
		mWebView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
		mWebView.setErrorSslInterceptor(new ErrorSslImpl());
		// The cast requires the dialog's context to be an Activity, as ReloadBridge also does.
		mWebView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity)mContext, mReferer));
	}

	private void initView() {
        mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_tv_title");
		mLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_layout");
		mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_iv_back");
		mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_progressBar");
		mWebView = (YLWebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_web");
		mWebView.setBackgroundColor(0);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		/* 向JS开放重新加载接口*/
		mWebView.addJavascriptInterface(new ReloadBridge(), "obj");
		WebSettingsUtils.initSettings(mWebView.getSettings());
		mImgBack.setVisibility(View.VISIBLE);

	}

	@Override
	public void initView3() {
		initView();
		initListener();
		initData();
	}

	@Override
	public View getContentView() {
		return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_user_privacy");
	}

	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
		// Floating views are cleared whenever this dialog is attached, so none sit over the page.
		FloatWindowManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
		mWebView.removeAll();
		mLayout.removeView(mWebView);
    }


	/**
	 * JavaScript interface calls arrive off the UI thread, so reloadURL hops to the Activity's UI
	 * thread before touching the web view.
	 */
	class ReloadBridge {
		@JavascriptInterface
		public void reloadURL() {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(mErrorPage.getReloadURL());
				}
			});
		}
	}



}
