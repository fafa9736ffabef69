/*
 * One notice page made of a title and a web view with a progress bar at the top. Loading waits
 * until viewPagePageChangeListener first reports the page as selected; the same method also
 * resumes or pauses the web view. markRead sends one read request per view through NoticeReadTask
 * and retries on a later selection if the task reports failure. The task is cancelled when the
 * view is detached.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.NoticeReadTask;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;

/**
 * 公告页：标题加一个网页。页面成为当前页时才加载网页，并把该公告标记为已读（每页一次）。
 */
public class H5SimpleView extends LinearLayout {

    private final String url;
    private final String noticeId;
    private final YLWebView webView;
    private final ProgressBar progressBar;
    /**
     * Set before loadUrl so later selections do not reload the page.
     */
    private boolean loaded = false;
    /**
     * Set before the request starts, so repeated selections do not send a second request while one
     * is pending. It is cleared again on failure.
     */
    private boolean markedRead = false;
    private NoticeReadTask readTask;

    public H5SimpleView(Context context, String title, String url, String noticeId) {
        super(context);
        this.url = url;
        this.noticeId = noticeId;
        setOrientation(VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#273358"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        // Converts 8dp to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout webLayout = new FrameLayout(context);
        webView = new YLWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettingsUtils.initSettings(webView.getSettings());
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        webView.setErrorInterceptor(new ErrorPageImpl(context));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        // The progress bar is handed to LoadingViewImpl, which receives the web view's status
        // callbacks.
        webView.setStatusInterceptor(new LoadingViewImpl(progressBar));
        webLayout.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webLayout.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Height 0 with weight 1 lets the web area fill the space below the title.
        addView(webLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 所在页被选中（true）或离开（false）
     */
    public void viewPagePageChangeListener(boolean selected) {
        if (!selected) {
            webView.onPause();
            return;
        }
        webView.onResume();
        if (!loaded && url != null) {
            loaded = true;
            webView.loadUrl(url);
        }
        markRead();
    }

    private void markRead() {
        // Returns without setting markedRead when there is no notice id or no logged-in user, so a
        // later selection tries again.
        if (markedRead || noticeId == null || SessionManager.getUserInfo() == null) {
            return;
        }
        markedRead = true;
        readTask = new NoticeReadTask(getContext());
        readTask.markNoticeRead(noticeId, SessionManager.getUserInfo().getUserId(), new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object result) {
                // 标记失败时下次显示再试
                if (code != 1) {
                    markedRead = false;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the read task started by markRead, if there is one.
        if (readTask != null) {
            readTask.cancelTask();
        }
    }
}
