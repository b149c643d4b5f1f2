// Stand-in for UMeng social's QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for UMeng social's QQ handler. Keeps the app id/key, title and link.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    final String appId;
    final String appKey;
    String title;
    String targetUrl;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this(9101, appId, appKey);
    }

    UMQQSsoHandler(int requestCode, String appId, String appKey) {
        super(requestCode);
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
