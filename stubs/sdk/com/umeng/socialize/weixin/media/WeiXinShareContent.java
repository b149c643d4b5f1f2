// Stand-in for UMeng social's WeChat share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent() {
    }
}
