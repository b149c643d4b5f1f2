// Stand-in for the Google Maps API's GoogleMap.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps API's GoogleMap. Nothing is drawn: the map keeps the markers,
 * camera, UI settings and listeners the app sets; camera moves apply at once. Taps come in
 * through the public "...ForStandIn" hooks.
 * My location: when the my-location layer is on, one fix is delivered (main thread, after the
 * call returns) to the OnMyLocationChangeListener. The fix is setMyLocationForStandIn(..), or the
 * system properties "standin.location.lat" / "standin.location.lon", or Beijing (39.915, 116.404).
 */
public class GoogleMap {

    private static Double standInLatitude;
    private static Double standInLongitude;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0)).zoom(2.0f).build();
    private boolean myLocationEnabled;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final Runnable deliverMyLocation = new Runnable() {
        @Override
        public void run() {
            if (myLocationEnabled && onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(currentStandInLocation());
            }
        }
    };

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No location-permission check here; the real map throws SecurityException when the app lacks
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        handler.removeCallbacks(deliverMyLocation);
        if (enabled) {
            handler.post(deliverMyLocation);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker from the map. */
    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** No animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        if (update != null && update.cameraPosition != null) {
            cameraPosition = update.cameraPosition;
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    // ---------------------------------------------------------------------------------------
    // Stand-in hooks (not part of the SDK surface the app uses).
    // ---------------------------------------------------------------------------------------

    /** The markers added, in order. */
    public List<Marker> getMarkersForStandIn() {
        return new ArrayList<Marker>(markers);
    }

    /** Whether the app turned the my-location layer on. */
    public boolean isMyLocationEnabledForStandIn() {
        return myLocationEnabled;
    }

    /** A tap on a marker; returns what the listener returns (false without one). */
    public boolean performMarkerClickForStandIn(Marker marker) {
        if (onMarkerClickListener != null) {
            return onMarkerClickListener.onMarkerClick(marker);
        }
        return false;
    }

    /** A tap on the map outside markers. */
    public void performMapClickForStandIn(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    /** A user drag: the camera centre moves to the point, the zoom stays. */
    public void moveCameraForStandIn(LatLng target) {
        cameraPosition = new CameraPosition.Builder().target(target).zoom(cameraPosition.zoom).build();
    }

    /** Sets the fix the my-location layer delivers. */
    public static synchronized void setMyLocationForStandIn(double latitude, double longitude) {
        standInLatitude = latitude;
        standInLongitude = longitude;
    }

    private static synchronized Location currentStandInLocation() {
        Location location = new Location("standin");
        location.setLatitude(standInLatitude != null ? standInLatitude
                : readDouble("standin.location.lat", 39.915));
        location.setLongitude(standInLongitude != null ? standInLongitude
                : readDouble("standin.location.lon", 116.404));
        location.setAccuracy(30.0f);
        location.setTime(System.currentTimeMillis());
        return location;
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

    // ---------------------------------------------------------------------------------------

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
