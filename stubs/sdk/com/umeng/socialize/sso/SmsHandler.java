// Stand-in for UMeng social's SMS share handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(9105);
    }
}
