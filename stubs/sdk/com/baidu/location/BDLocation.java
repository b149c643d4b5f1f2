// Stand-in for the Baidu location SDK's BDLocation.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix delivered by LocationClient.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final float radius;
    private final float direction;

    BDLocation(double latitude, double longitude, String addrStr, float radius, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.radius = radius;
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the option asked for an address (setIsNeedAddress(true)). */
    public String getAddrStr() {
        return addrStr;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }
}
