// Stand-in for UMeng social's QQ share content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public QQShareContent() {
    }
}
