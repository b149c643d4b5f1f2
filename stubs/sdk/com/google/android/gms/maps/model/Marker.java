// Stand-in for the Google Maps API's Marker.
package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's Marker: keeps what its MarkerOptions gave.
 */
public class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /** Stand-in: made by GoogleMap.addMarker (another package, hence public). */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

}
