/* Generated at build time from the pom's buildconfig.* properties, as Android's build does. */
package com.allaria.globalexchange;

public final class BuildConfig {
    public static final boolean DEBUG = ${buildconfig.DEBUG};
    public static final String APPLICATION_ID = "${buildconfig.APPLICATION_ID}";
    public static final String URL = "${buildconfig.URL}";
    public static final String IMGURL = "${buildconfig.IMGURL}";
    public static final String SYSTEM_ID = "${buildconfig.SYSTEM_ID}";
    public static final String UM_SHARE_WX_APPID = "${buildconfig.UM_SHARE_WX_APPID}";
    public static final String UM_SHARE_WX_APPSECRET = "${buildconfig.UM_SHARE_WX_APPSECRET}";
}
