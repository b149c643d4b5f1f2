// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.zoom = zoom;
        return update;
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.target = latLng;
        return update;
    }

    /**
     * Centres on the middle of the bounds and keeps the zoom level (the stand-in has no screen
     * size to fit the box to).
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.bounds = bounds;
        return update;
    }
}
