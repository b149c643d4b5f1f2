// Stand-in for the Google Maps API's BitmapDescriptor.
package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's BitmapDescriptor: a marker icon, kept as its resource id.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
