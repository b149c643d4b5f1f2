/*
 * Base for a group of Baidu map overlays: a subclass supplies the options, addToMap adds them and
 * records each overlay that is created, removeFromMap removes exactly those, and zoomToSpan fits
 * the camera to the recorded markers. It declares the marker and polyline click listener
 * interfaces but leaves their handling to subclasses. The map can be null; addToMap and zoomToSpan
 * then return without doing anything.
 */
package com.allaria.globalexchange.ui.store.map.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：子类给出覆盖物选项，由本类添加到地图、从地图移除、缩放到全部可见。
 * 设为地图的 marker / polyline 点击监听后，点击事件交给子类处理。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * May be null; addToMap and zoomToSpan check for this, while removeFromMap only works on
     * overlays recorded earlier.
     */
    protected BaiduMap mBaiduMap;

    /** 已添加到地图上的覆盖物 */
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    /**
     * The map is only stored here; nothing is drawn until addToMap is called.
     */
    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    /**
     * 要添加到地图上的覆盖物选项
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除本管理器已加的覆盖物，再把 getOverlayOptions() 的全部覆盖物加到地图上
     */
    public final void addToMap() {
        // With no map, any previously recorded overlays are left in place, because removeFromMap
        // is not reached.
        if (mBaiduMap == null) {
            return;
        }
        // Clearing first makes addToMap repeatable: calling it twice replaces the overlays instead
        // of drawing duplicates.
        removeFromMap();
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        // A null option list leaves the map empty after the removal above.
        if (overlayOptions == null) {
            return;
        }
        for (OverlayOptions option : overlayOptions) {
            Overlay overlay = mBaiduMap.addOverlay(option);
            // Only overlays the map actually created are recorded, so removeFromMap and zoomToSpan
            // never see null entries.
            if (overlay != null) {
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * 移除本管理器添加的全部覆盖物
     */
    public final void removeFromMap() {
        // Only overlays this manager added are removed; other overlays on the same map are
        // untouched.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 移动地图，使全部 marker 都在视野内
     */
    public void zoomToSpan() {
        if (mBaiduMap == null || mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Only markers count toward the bounds; polylines and other overlays are skipped, and with
        // no marker at all the camera is left where it is.
        boolean hasMarker = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
