/*
 * Sets up WebViews and loads a string either as a URL or as an HTML fragment wrapped into a full
 * page.
 */
package com.allaria.globalexchange.utils;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 的设置与内容加载
 * 内容以 "http" 或 "www" 开头时作为网址加载，否则作为 HTML 片段包装后加载。
 */
public class WebUtils {

    private static final String ENCODING = "utf-8";

    /**
     * 常用设置：支持 JavaScript、utf-8 编码、按屏幕宽度显示，链接在当前 WebView 内打开
     */
    public static void initWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for every WebView set up here.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(ENCODING);
        // Wide viewport together with overview mode makes pages open zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps navigation in this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * HTML 片段包装为完整页面，图片不超过屏幕宽度
     */
    public static String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<meta charset=\"utf-8\">"
                + "<style>img{max-width:100%;height:auto;} body{word-wrap:break-word;}</style>"
                + "</head>";
        // The viewport meta and the img max-width rule keep content within the screen width. A
        // null body gives an empty page.
        return "<html>" + head + "<body>" + (bodyHTML == null ? "" : bodyHTML) + "</body></html>";
    }

    /**
     * 加载网址或 HTML 内容
     */
    public static void loadWebData(WebView webView, String data) {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        if (data.startsWith("http") || data.startsWith("www")) {
            webView.loadUrl(data);
        } else {
            // A null base URL means relative links in the fragment have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, getHtmlData(data), "text/html", ENCODING, null);
        }
    }
}
