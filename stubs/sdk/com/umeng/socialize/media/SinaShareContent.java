// Stand-in for UMeng social's Sina Weibo share content.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent() {
    }

    public void setShareImage(UMImage image) {
        setShareMedia(image);
    }
}
