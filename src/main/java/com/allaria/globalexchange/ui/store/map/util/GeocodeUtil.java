/*
 * Reverse geocoding for the Google map: geocodeLatLon runs the platform Geocoder on a ThreadUtil
 * background task and posts either the address text or an error to the main thread. One shared
 * instance, created on first use, holds the main-thread handler. Only the first match is used, and
 * its address lines are joined without separators.
 */
package com.allaria.globalexchange.ui.store.map.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.ThreadUtil;

import java.util.List;
import java.util.Locale;

/**
 * 谷歌地图用的逆地理编码：由经纬度（谷歌坐标）得到地址，使用系统的 Geocoder，
 * 在后台线程查询，结果回到主线程
 */
public class GeocodeUtil {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still produce
     * only one instance.
     */
    private static GeocodeUtil instance;

    /**
     * Bound to the main looper, so callbacks always run on the UI thread even though the lookup
     * runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GeocodeUtil() {
    }

    public static synchronized GeocodeUtil getInstance() {
        if (instance == null) {
            instance = new GeocodeUtil();
        }
        return instance;
    }

    /**
     * 逆地理编码
     *
     * @param lat      纬度
     * @param lon      经度
     * @param callBack onSuccess 返回地址（查不到时为空字符串），查询出错时 onFailure
     */
    public void geocodeLatLon(Context context, final double lat, final double lon,
                              final AllariaRequestCallBack<String> callBack) {
        // The application context is captured instead of the caller's context, so the background
        // task does not keep an Activity alive.
        final Context appContext = context.getApplicationContext();
        ThreadUtil.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
                    // At most one match is requested; the lookup may block on the network, which
                    // is why it runs off the main thread.
                    List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                    final String address = getAddressText(addresses);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed; the result is then simply dropped.
                            if (callBack != null) {
                                callBack.onSuccess(address);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, such as an IOException when the geocoding service is
                    // unavailable, becomes onFailure with code -1 and the exception message, which
                    // may be null.
                    deliverFailure(callBack, e.getMessage());
                }
            }
        });
    }

    private void deliverFailure(final AllariaRequestCallBack<String> callBack, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 第一个结果的各行地址拼在一起
     */
    private String getAddressText(List<Address> addresses) {
        // A null or empty result is not a failure: onSuccess receives "".
        if (addresses == null || addresses.isEmpty()) {
            return "";
        }
        Address address = addresses.get(0);
        StringBuilder builder = new StringBuilder();
        // The bound is inclusive because getMaxAddressLineIndex returns the last index; it returns
        // -1 when there are no lines, so the loop is skipped and "" is returned. Lines "A" and "B"
        // give "AB".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }
}
