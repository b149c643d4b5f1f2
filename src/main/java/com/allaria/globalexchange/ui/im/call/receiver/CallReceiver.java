package com.allaria.globalexchange.ui.im.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allaria.globalexchange.utils.DebugLog;

/**
 * 环信来电广播. 应用没有语音/视频通话界面，来电只记录日志.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("incoming call from " + intent.getStringExtra("from") + ", type " + intent.getStringExtra("type"));
    }
}
