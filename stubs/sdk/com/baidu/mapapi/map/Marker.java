// Stand-in for the Baidu map SDK's Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: keeps what its MarkerOptions gave (position, icon,
 * extra info Bundle).
 */
public class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;
    private final boolean draggable;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.extraInfo = options.extraInfo;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

}
