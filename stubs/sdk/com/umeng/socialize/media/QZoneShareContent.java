// Stand-in for UMeng social's QQ zone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
    }
}
