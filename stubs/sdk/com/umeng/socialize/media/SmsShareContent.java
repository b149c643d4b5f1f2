// Stand-in for UMeng social's SMS share content.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {

    public SmsShareContent() {
    }
}
