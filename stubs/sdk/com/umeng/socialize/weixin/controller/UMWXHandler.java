// Stand-in for UMeng social's WeChat handler (friends, or Moments after setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private final String appId;
    private final String appSecret;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(9106);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public int getRequestCodeForStandIn() {
        // Friends and Moments are separate platforms, so they get separate codes.
        return toCircle ? 9107 : super.getRequestCodeForStandIn();
    }
}
