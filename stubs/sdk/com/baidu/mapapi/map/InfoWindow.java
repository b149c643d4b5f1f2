// Stand-in for the Baidu map SDK's InfoWindow.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow: a bubble shown above a point; a tap on it calls its
 * listener (see BaiduMap.performInfoWindowClickForStandIn).
 */
public class InfoWindow {

    final BitmapDescriptor bitmapDescriptor;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** Stand-in hook: the window's content (see BitmapDescriptor.getViewForStandIn). */
    public BitmapDescriptor getBitmapDescriptorForStandIn() {
        return bitmapDescriptor;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
