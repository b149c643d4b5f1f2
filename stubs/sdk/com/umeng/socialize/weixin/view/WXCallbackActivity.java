// Stand-in for UMeng social's WXCallbackActivity, the screen WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for UMeng social's WXCallbackActivity, the screen WeChat returns to after a share.
 * Without WeChat there is nothing to handle, so it closes at once.
 */
public class WXCallbackActivity extends Activity {

    public WXCallbackActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
