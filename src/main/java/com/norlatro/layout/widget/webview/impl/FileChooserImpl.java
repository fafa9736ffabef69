/*
 * Answers a page's file input by adding a ChooserFragment with no view to the activity. The
 * fragment starts the system chooser in onCreate and passes the picked URIs back to the page. The
 * callback and intent reach the fragment through package fields that are set before the fragment
 * is added. The fragment removes itself after it answers, and it answers once, with null when the
 * chooser cannot start or the user cancels.
 */
package com.norlatro.layout.widget.webview.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;

/**
 * 网页选择文件：用系统的选择界面选取，结果经一个不显示的 Fragment 交回网页
 */
public class FileChooserImpl implements FileChooserInterceptor {

    private static final String TAG = "mixsdk_file_chooser";
    private final FragmentActivity activity;

    public FileChooserImpl(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false tells the WebView that the callback will not be called.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent;
        if (fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
        } else {
            // Without params, a generic picker for openable content of any MIME type is used.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        ChooserFragment fragment = new ChooserFragment();
        fragment.callback = filePathCallback;
        fragment.intent = intent;
        // The fragment is added without a view under a fixed tag. Allowing state loss lets the
        // commit go through even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return true;
    }

    /**
     * 发起选择并接收结果；结果交给网页后自行移除
     */
    public static class ChooserFragment extends Fragment {
        /**
         * Checked in onActivityResult, so results for other requests are ignored.
         */
        private static final int REQUEST_CODE = 2301;
        ValueCallback<Uri[]> callback;
        Intent intent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are not saved with the fragment, so a fragment the system recreates has a
            // null intent and only removes itself.
            if (intent == null) {
                finish(null);
                return;
            }
            try {
                startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
            } catch (Exception e) {
                // Covers the case where no activity can handle the chooser; the page then receives
                // null.
                finish(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                // parseResult gives null when the user cancels or returns no data, and the page
                // then receives null.
                finish(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
        }

        private void finish(Uri[] result) {
            // Clearing the field makes any later finish call a no-op for the page, which keeps the
            // callback to a single answer.
            if (callback != null) {
                callback.onReceiveValue(result);
                callback = null;
            }
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
