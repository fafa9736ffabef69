/*
 * Adjusts WebView settings so pages are shown at a fixed text zoom.
 */
package com.lanritra.basicprj.utils;

import android.webkit.WebSettings;

/**
 * WebView 设置
 */
public class WebViewHelper {

    /**
     * 固定文字缩放为 100%，页面不随系统字体大小变化
     */
    public static void applyTextZoomSettings(WebSettings settings) {
        settings.setTextZoom(100);
    }
}
