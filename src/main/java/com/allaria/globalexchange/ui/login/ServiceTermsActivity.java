/*
 * Shows the service terms in a WebView. initData sets the title, configures the WebView through
 * WebUtils, and posts to the server. The returned AboutBean's getA() value is rendered either as a
 * URL or as HTML text. The back key and the header left button both close the screen with the same
 * exit animation.
 */
package com.allaria.globalexchange.ui.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.more.about.AboutBean;
import com.allaria.globalexchange.utils.WebUtils;

import java.util.HashMap;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void findViewById() {
        webView = (WebView) view.findViewById(R.id.service_terms_web);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_terms;
    }

    @Override
    protected void initData() {
        setTitle(R.string.service_terms);
        // Settings are applied before the request is sent, so they are already in place when
        // loadWebData later loads content.
        WebUtils.initWebSettings(webView);
        requestServiceTerms();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected void onHeadLeftButton(View v) {
        finish();
        overridePendingTransition(R.anim.main_activity_no_anim,R.anim.main_area_activity_hide);
    }

    /**
     * The back key is always consumed. It finishes the screen with the same animation pair as the
     * header left button and returns true. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.main_activity_no_anim,
                    R.anim.main_area_activity_hide);
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Chooses how to render the server text. Null or empty falls back to a string resource. A
     * value starting with "http" or "www" is loaded as a URL. Anything else is wrapped by
     * WebUtils.getHtmlData and loaded as HTML, with an empty base URL and the WebView's default
     * text encoding. For example, "<p>Terms</p>" takes the HTML branch.
     */
    private void loadWebData(String messageBean) {
        // If the WebView was not found in the layout, nothing is loaded.
        if (webView != null) {
            if(TextUtils.isEmpty(messageBean)){
                messageBean = getString(R.string.egd_buybacks_introduction_no);
            }
            if(messageBean.startsWith("http")||messageBean.startsWith("www")){
                webView.loadUrl(messageBean);
            } else {
                webView.loadDataWithBaseURL("",
                        WebUtils.getHtmlData(messageBean), "text/html", webView
                                .getSettings().getDefaultTextEncodingName(), "");
            }
        }
    }

    /**
     * 获取服务条款
     */
    private void requestServiceTerms(){
        String url = BuildConfig.URL + "/a/ac";
        HashMap<String, String> params = new HashMap<>();
        // Posts with an empty parameter map. Only a non-null AboutBean reaches loadWebData, so a
        // null response leaves the WebView blank.
        doPost(url, params, AboutBean.class, new AllariaRequestCallBack<AboutBean>() {

            @Override
            public void onSuccess(AboutBean aboutBean) {
                if (null!=aboutBean) {
                    loadWebData(aboutBean.getA());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

            @Override
            public void onGetErrorCode(Context context, AboutBean bean) {

            }
        });
    }
}
