// Stand-in for the Baidu location SDK's LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. There is no device positioning: every
 * start() delivers one fix, on the main thread after start() returns, to the registered
 * listeners. The fix comes from a setting:
 * - setStandInLocation(lat, lon, address), or else
 * - the system properties "standin.location.lat" / "standin.location.lon" /
 *   "standin.location.addr", or else
 * - Beijing (39.915, 116.404).
 * Without a given address it is built from the coordinates' area (GeoCoder.getAddressForStandIn).
 * stop() drops a fix not yet delivered.
 */
public class LocationClient {

    public static final double DEFAULT_LATITUDE = 39.915;
    public static final double DEFAULT_LONGITUDE = 116.404;

    private static Double standInLatitude;
    private static Double standInLongitude;
    private static String standInAddress;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentStandInLocation(option.isNeedAddress);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * One fix per call, ignoring scanSpan; the SDK repeats fixes every scanSpan ms when it is at
     * least 1000.
     */
    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    // ---------------------------------------------------------------------------------------
    // Stand-in setting (not part of the SDK surface the app uses).
    // ---------------------------------------------------------------------------------------

    /**
     * Sets the fix every later start() delivers. A null address is built from the coordinates'
     * area.
     */
    public static synchronized void setStandInLocation(double latitude, double longitude, String address) {
        standInLatitude = latitude;
        standInLongitude = longitude;
        standInAddress = address;
    }

    private static synchronized BDLocation currentStandInLocation(boolean needAddress) {
        double latitude = standInLatitude != null ? standInLatitude
                : readDouble("standin.location.lat", DEFAULT_LATITUDE);
        double longitude = standInLongitude != null ? standInLongitude
                : readDouble("standin.location.lon", DEFAULT_LONGITUDE);
        String address = standInLatitude != null ? standInAddress
                : System.getProperty("standin.location.addr");
        if (address == null) {
            address = GeoCoder.getAddressForStandIn(latitude, longitude);
        }
        // Radius 30 and direction 0 are fixed; the SDK reports measured accuracy and, when asked,
        // device heading.
        return new BDLocation(latitude, longitude, needAddress ? address : null, 30.0f, 0.0f);
    }

    private static double readDouble(String key, double defaultValue) {
        String value = System.getProperty(key);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                // fall back to the default
            }
        }
        return defaultValue;
    }
}
