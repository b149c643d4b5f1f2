// Stand-in for the Baidu map SDK's BaiduMap.
package com.baidu.mapapi.map;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap. Nothing is drawn: the map keeps the overlays, info
 * window, camera (map status), my-location data and listeners the app sets. Camera changes are
 * applied at once and reported to the status-change listener (start, change, finish). Taps and
 * drags come in through the public "...ForStandIn" hooks.
 */
public class BaiduMap {

    /** Where a new map looks before the app moves it: Beijing, zoom 12. */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12.0f);

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean loaded;

    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapTouchListener onMapTouchListener;
    private OnMyLocationClickListener onMyLocationClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        this.onMyLocationClickListener = listener;
    }

    /**
     * The callback runs when the MapView is first attached to a window (or through
     * performMapLoadedForStandIn). A callback set after that is not called, as the map is already
     * loaded.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyMapStatus(update);
    }

    /** No animation: the camera moves at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    private void applyMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus old = mapStatus;
        mapStatus = update.applyTo(old);
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(old);
            onMapStatusChangeListener.onMapStatusChange(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    void notifyLoaded() {
        if (!loaded) {
            performMapLoadedForStandIn();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Stand-in hooks (not part of the SDK surface the app uses): read the state, drive events.
    // ---------------------------------------------------------------------------------------

    /** The current camera. */
    public MapStatus getMapStatusForStandIn() {
        return mapStatus;
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMarkersForStandIn() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** The info window shown, or null. */
    public InfoWindow getInfoWindowForStandIn() {
        return infoWindow;
    }

    /** The last data given to setMyLocationData, or null. */
    public MyLocationData getMyLocationDataForStandIn() {
        return myLocationData;
    }

    /** A tap on a marker; returns what the marker listener returns (false without one). */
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

    /** A tap on the shown info window; false when none is shown. */
    public boolean performInfoWindowClickForStandIn() {
        InfoWindow window = infoWindow;
        if (window == null) {
            return false;
        }
        if (window.listener != null) {
            window.listener.onInfoWindowClick();
        }
        return true;
    }

    /** A tap on the my-location dot; returns what the listener returns (false without one). */
    public boolean performMyLocationClickForStandIn() {
        if (onMyLocationClickListener != null) {
            return onMyLocationClickListener.onMyLocationClick();
        }
        return false;
    }

    /** A touch on the map (also what MapView passes on for real touch events). */
    public void performMapTouchForStandIn(MotionEvent motionEvent) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(motionEvent);
        }
    }

    /**
     * A user drag that leaves the map centred on the given point: a touch, then a map status
     * change (start, change, finish) to the new centre.
     */
    public void performMapDragForStandIn(LatLng newCenter) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        performMapTouchForStandIn(down);
        down.recycle();
        applyMapStatus(MapStatusUpdateFactory.newLatLng(newCenter));
    }

    /** The map finishing loading: calls the OnMapLoadedCallback once. */
    public void performMapLoadedForStandIn() {
        loaded = true;
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    // ---------------------------------------------------------------------------------------

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** For the app's own overlay manager, which answers polyline taps. */
    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
