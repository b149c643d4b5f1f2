// Stand-in for UMeng social's UMSsoHandler.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for UMeng social's UMSsoHandler: a platform handler, found again by its request code
 * in onActivityResult. No SSO login ever runs, so authorizeCallBack does nothing.
 */
public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Registers the handler in the shared configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getInstanceForStandIn().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** Stand-in: the request code the configuration keys this handler by. */
    public int getRequestCodeForStandIn() {
        return requestCode;
    }
}
