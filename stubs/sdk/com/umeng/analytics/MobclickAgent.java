// Stand-in for UMeng analytics' MobclickAgent.
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for UMeng analytics' MobclickAgent. Nothing is counted or sent.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
