// Stand-in for UMeng social's share configuration (what UMSocialService.getConfig() returns).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for UMeng social's share configuration (what UMSocialService.getConfig() returns): the
 * platforms for the share board and the SSO handlers, keyed by their request code. One
 * configuration is shared by every service; handlers' addToSocialSDK() also register here.
 */
public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    private final Map<Integer, UMSsoHandler> ssoHandlers = new LinkedHashMap<Integer, UMSsoHandler>();

    private SocializeConfig() {
    }

    /** Stand-in: the one shared configuration. */
    public static SocializeConfig getInstanceForStandIn() {
        return INSTANCE;
    }

    public synchronized void setPlatforms(SHARE_MEDIA... medias) {
        platforms.clear();
        if (medias != null) {
            platforms.addAll(Arrays.asList(medias));
        }
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        if (handler != null) {
            ssoHandlers.put(handler.getRequestCodeForStandIn(), handler);
        }
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

}
