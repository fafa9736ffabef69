/*
 * Shows a notice page from a NoticeBean in a WebView inside a titled dialog. onCreate inflates the
 * layout, attaches the web clients and the back button listener, and only then loads the notice
 * URL, so onPageFinished can hide the loading overlay. Closing by the back button or by cancelling
 * both report code 1 with "show login dialog" to the ActionCallBack. show sizes the window as a
 * fraction of the screen.
 */
package com.lanritra.basicprj.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.plugin.ReflectResource2;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.ScreenUtil;
import com.lanritra.basicprj.utils.WebViewHelper;

public class NoticeDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    private View rootView;
    private ImageView backButton;
    private WebView webView;
    private RelativeLayout loadingLayout;
    private final NoticeBean notice;
    private final ActionCallBack callback;

    public NoticeDialog(Context context, NoticeBean notice, ActionCallBack callback) {
        super(context);
        this.notice = notice;
        this.callback = callback;
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This reports the same result as onCancel, so the caller continues the same way
                // however the notice is closed.
                DialogManager.getInstance().dismissNoticeDialog();
                if (callback != null) {
                    callback.onActionResult(1, "show login dialog");
                }
            }
        });
    }


    private void initViews() {
        backButton = (ImageView) ReflectResource2.getInstance(context).findWidget(rootView, "ylcsdk_back");
        TextView titleView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "ylcsdk_title");
        webView = (WebView) ReflectResource2.getInstance(context).findWidget(rootView, "ylcsdk_webview");
        loadingLayout = (RelativeLayout) ReflectResource2.getInstance(context).findWidget(rootView, "ylcsdk_rlay_loading");

        // Falls back to "公告" (notice) when the bean has no title.
        titleView.setText(notice.getTitle() != null ? notice.getTitle() : "公告");

        WebViewHelper.applyTextZoomSettings(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading overlay once any page finishes loading.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a large centred "500" heading.
                view.loadData("<h2 style='font-size:172px;text-align: center;'>500</h2>", "text/html", "UTF-8");

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // On any certificate error, the page is replaced with a "404" heading, and
                // handler.cancel() refuses the connection instead of going ahead.
                view.loadData("<h2 style='font-size:172px;text-align: center;'>404</h2>", "text/html", "UTF-8");
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The scheme check ignores case, but the suffix checks below do not. Returning
                // true for every URL means the WebView never navigates on its own: http(s) links
                // are loaded or handed off here, and other schemes are only logged ("unknown
                // protocol") and dropped.
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {

                    /* apk 及标记为外部打开的链接交给系统处理 */
                    if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        context.startActivity(intent);

                    } else {
                        view.loadUrl(url);
                    }

                } else {
                    LogUtil.i("未知协议！");
                }
                return true;

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onActionResult(1, "show login dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView = ReflectResource2.getInstance(context).inflateLayout("ylcsdk_dialog_notice"));
        initViews();
        initListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The back key cancels, which reaches onCancel and so the callback; outside taps are
        // disabled above.
        setOnCancelListener(this);

        // The URL is loaded last so the WebViewClient is already attached when the first page
        // events arrive.
        webView.loadUrl(notice.getUrl());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        // Landscape uses 80% of both sides. Portrait uses 90% of the width and half the height, so
        // 1080x1920 gives 972x960 px.
        if (width > height) {

            layoutParams.width = width * 8 / 10;
            layoutParams.height = height * 8 / 10;
        } else {
            layoutParams.width = width * 9 / 10;
            layoutParams.height = height * 5 / 10;

        }
        getWindow().setAttributes(layoutParams);
    }

}
