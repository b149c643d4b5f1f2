/*
 * Shows the page named by the "url" extra in a WebView inside the BaseActivity frame. Nothing is
 * loaded when the extra is absent.
 */
package com.allaria.globalexchange.base;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allaria.globalexchange.R;

/**
 * 打开服务器给出的地址（extra "url"）；"Tingji"=1 为停机通知，返回时关闭所有界面.
 */
public class BrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void findViewById() {
        webView = (WebView) view.findViewById(R.id.browser_web_view);
    }

    @Override
    protected void initData() {
        setTitle(R.string.app_name);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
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

    @Override
    public void finish() {
        // When opened by doPost for code -2000 (Tingji = 1), leaving this screen also finishes the
        // other activities listed in ActivityManager.
        if (getIntent().getIntExtra("Tingji", 0) == 1) {
            ActivityManager.getInstance().finishAllActivities();
        }
        super.finish();
    }
}
