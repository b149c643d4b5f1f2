// Stand-in for UMeng social's QQ zone handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMQQSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(9102, appId, appKey);
    }
}
