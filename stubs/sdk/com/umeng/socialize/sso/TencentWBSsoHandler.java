// Stand-in for UMeng social's Tencent Weibo SSO handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

    public TencentWBSsoHandler() {
        super(9104);
    }
}
