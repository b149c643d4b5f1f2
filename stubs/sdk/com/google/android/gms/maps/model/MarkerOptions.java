// Stand-in for the Google Maps API's MarkerOptions builder (icon, title, position).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    BitmapDescriptor icon;
    String title;
    LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Null accepted; Maps SDK throws.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
