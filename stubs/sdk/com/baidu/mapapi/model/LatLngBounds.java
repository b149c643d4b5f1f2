// Stand-in for the Baidu map SDK's LatLngBounds, for the app's own overlay manager (zoomToSpan).
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLngBounds, for the app's own overlay manager (zoomToSpan):
 * the smallest box holding every point given to the builder.
 */
public class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    private LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static class Builder {
        private double north, south, east, west;
        private boolean empty = true;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (empty) {
                north = south = point.latitude;
                east = west = point.longitude;
                empty = false;
            } else {
                north = Math.max(north, point.latitude);
                south = Math.min(south, point.latitude);
                east = Math.max(east, point.longitude);
                west = Math.min(west, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            // Nothing included gives a bounds without corners; moving to it keeps the camera.
            if (empty) {
                return new LatLngBounds(null, null);
            }
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
