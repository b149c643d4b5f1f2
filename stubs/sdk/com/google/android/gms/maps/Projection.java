// Stand-in for the Google Maps API's Projection.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps API's Projection. The stand-in map has no screen geometry, so
 * every screen point maps to the camera target (the callers only ask for the map centre).
 */
public class Projection {

    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.getCameraPosition().target;
    }
}
