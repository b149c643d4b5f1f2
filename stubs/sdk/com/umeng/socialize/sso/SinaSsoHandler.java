// Stand-in for UMeng social's Sina Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(9103);
    }
}
