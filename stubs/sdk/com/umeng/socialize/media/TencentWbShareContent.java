// Stand-in for UMeng social's Tencent Weibo share content.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {

    public TencentWbShareContent() {
    }
}
