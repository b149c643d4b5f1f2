// Stand-in for the Google Maps API's UiSettings.
package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps API's UiSettings. The stand-in map shows no controls; the flags
 * are only kept.
 */
public class UiSettings {

    boolean zoomControlsEnabled;
    /**
     * Compass and my-location button start off here; in the real UiSettings both are on by
     * default.
     */
    boolean compassEnabled;
    boolean myLocationButtonEnabled;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean tiltGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }
}
