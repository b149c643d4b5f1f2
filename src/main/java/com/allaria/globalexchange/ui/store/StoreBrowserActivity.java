/*
 * In-app WebView screen: initData sets the title, applies the shared WebView settings, installs a
 * chrome client that can adopt the page's own title, and loads the "url" extra. The back key walks
 * back through web history before it closes the screen.
 */
package com.allaria.globalexchange.ui.store;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.utils.WebUtils;

/**
 * 应用内网页：加载 extra "url"，标题取 extra "title"，没有时取网页标题
 */
public class StoreBrowserActivity extends BaseActivity {

    private WebView webView;

    /** 是否由调用方指定了标题 */
    private boolean hasTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_browser;
    }

    @Override
    protected void findViewById() {
        webView = (WebView) view.findViewById(R.id.store_browser_web_view);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            setTitle(title);
        } else {
            // The app name is only a placeholder until the page reports its own title.
            setTitle(R.string.app_name);
        }
        WebUtils.initWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty page titles are ignored, so the placeholder stays until a real title
                // arrives.
                if (!hasTitle && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no URL nothing is loaded; the screen shows an empty WebView under its title.
        if (!TextUtils.isEmpty(url)) {
            WebUtils.loadWebData(webView, url);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * 返回键先在网页内后退
     */
    @Override
    public void onBackPressed() {
        // Back first goes to the previous page while there is history, and only closes the screen
        // when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
