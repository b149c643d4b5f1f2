// Stand-in for the Easemob IM SDK (2.x API): SDK entry point (init, flags, login state). No network, no appkey.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static EMChat instance;

    private Context appContext;
    private boolean debugMode;
    private boolean autoLogin = true;
    private boolean appInited;

    public static synchronized EMChat getInstance() {
        if (instance == null) {
            instance = new EMChat();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getAppContext() {
        return appContext;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** The app says its UI is ready for events; the stand-in delivers events at once anyway. */
    public void setAppInited() {
        appInited = true;
    }
}
