// Stand-in for UMeng social's UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for UMeng social's UMSocialService. It keeps the share contents (the latest one of
 * each kind) and the configuration. openShare shows nothing: it only counts the call, so no board
 * is ever open and dismissShareBoard has nothing to close.
 */
public class UMSocialService {

    private final String descriptor;
    private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
    private int openShareCount;
    private Activity lastShareActivity;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getInstanceForStandIn();
    }

    public void setShareMedia(BaseShareContent content) {
        if (content != null) {
            shareMedia.put(content.getClass(), content);
        }
    }

    public void openShare(Activity activity, boolean forceSso) {
        openShareCount++;
        lastShareActivity = activity;
    }

    public boolean isOpenShareBoard() {
        return false;
    }

    public void dismissShareBoard() {
    }

    // Stand-in hooks (not part of the SDK surface the app uses).

    /** How many times openShare was called. */
    public int getOpenShareCountForStandIn() {
        return openShareCount;
    }

    /** The share contents set, the latest of each kind, in first-set order. */
    public List<BaseShareContent> getShareMediaForStandIn() {
        return new ArrayList<BaseShareContent>(shareMedia.values());
    }
}
