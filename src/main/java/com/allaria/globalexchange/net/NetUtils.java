/*
 * Reports whether the device has any connected network by asking ConnectivityManager for every
 * network it knows and checking each one's connection state.
 */
package com.allaria.globalexchange.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isNetWorkExist(Context ctx) {
//        提供有关网络状态信息的处理。
        boolean netstate = false;
        ConnectivityManager conManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取所有网络连接的信息
        NetworkInfo netInfo[] = conManager.getAllNetworkInfo();
        // Stops at the first connected entry; with no connected entry, or an empty array, false is
        // returned.
        for (NetworkInfo aNetInfo : netInfo) {
            if (aNetInfo.isConnected()) {
                netstate = true;
                break;
            }
        }
        return netstate;
    }
}
