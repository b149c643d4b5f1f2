// Stand-in for UMeng social's common base of the per-platform share contents.
package com.umeng.socialize.media;

/**
 * Stand-in for UMeng social's common base of the per-platform share contents: text, title, link
 * and image.
 */
public abstract class BaseShareContent {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareMedia;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.shareMedia = image;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

}
