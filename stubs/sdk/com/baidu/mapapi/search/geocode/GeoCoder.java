// Stand-in for the Baidu search SDK's GeoCoder.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's GeoCoder. No network: answers come from a small table of
 * city centres and arrive on the main thread after the call returns, as the SDK's do.
 * - Reverse geocoding gives "<city> <lat>,<lon>" for a point within about 1 degree of a listed
 *   city, "中国 <lat>,<lon>" elsewhere inside China's rough box, and RESULT_NOT_FOUND otherwise.
 * - Forward geocoding succeeds when the address names a listed city.
 * After destroy() nothing more is delivered.
 */
public class GeoCoder {

    /** name, latitude, longitude (BD-09, rounded). */
    private static final Object[][] CITIES = {
            {"北京市", 39.915, 116.404},
            {"天津市", 39.084, 117.201},
            {"上海市", 31.230, 121.474},
            {"南京市", 32.060, 118.797},
            {"杭州市", 30.274, 120.155},
            {"武汉市", 30.593, 114.305},
            {"西安市", 34.341, 108.940},
            {"成都市", 30.573, 104.066},
            {"重庆市", 29.563, 106.551},
            {"广州市", 23.129, 113.264},
            {"深圳市", 22.543, 114.058},
            {"香港", 22.320, 114.170},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.error = findCity(option.address) != null
                ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        LatLng location = option.location;
        String address = getAddressForStandIn(location.latitude, location.longitude);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, location);
        result.error = address != null
                ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * Stand-in helper (also used by the stand-in LocationClient): the plain address of a point's
     * area, or null outside China.
     */
    public static String getAddressForStandIn(double latitude, double longitude) {
        String coordinates = String.format(Locale.US, "%.5f,%.5f", latitude, longitude);
        String nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = latitude - (Double) city[1];
            double dLon = longitude - (Double) city[2];
            double distance = Math.sqrt(dLat * dLat + dLon * dLon);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = (String) city[0];
            }
        }
        if (nearest != null && nearestDistance <= 1.0) {
            return nearest + " " + coordinates;
        }
        if (latitude >= 18 && latitude <= 54 && longitude >= 73 && longitude <= 135) {
            return "中国 " + coordinates;
        }
        return null;
    }

    private static Object[] findCity(String address) {
        if (address == null) {
            return null;
        }
        for (Object[] city : CITIES) {
            String name = (String) city[0];
            String shortName = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
            if (address.contains(shortName)) {
                return city;
            }
        }
        return null;
    }
}
