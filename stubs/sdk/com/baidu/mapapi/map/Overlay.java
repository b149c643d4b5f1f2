// Stand-in for the Baidu map SDK's Overlay.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap through addOverlay.
 */
public abstract class Overlay {

    /** The map this overlay is on, null once removed. */
    BaiduMap map;

    /**
     * Takes the overlay off its map.
     */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
