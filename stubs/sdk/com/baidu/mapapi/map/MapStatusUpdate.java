// Stand-in for the Baidu map SDK's MapStatusUpdate.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change made by
 * MapStatusUpdateFactory. Unset parts keep the map's current value.
 */
public class MapStatusUpdate {

    LatLng target;
    Float zoom;
    LatLngBounds bounds;

    MapStatusUpdate() {
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (target != null) {
            newTarget = target;
        }
        if (bounds != null && bounds.northeast != null && bounds.southwest != null) {
            newTarget = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        }
        if (zoom != null) {
            newZoom = zoom;
        }
        return new MapStatus(newTarget, newZoom);
    }
}
