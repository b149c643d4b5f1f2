/*
 * Immutable pair of longitude and latitude doubles returned by the coordinate conversions, with a
 * readable toString.
 */
package com.allaria.globalexchange.ui.store.map.util.coord;

/**
 * 坐标点（经度、纬度）
 */
public class Point {

    /** 经度 */
    private double longitude;

    /** 纬度 */
    private double latitude;

    /**
     * Longitude comes first, which is the opposite of the map libraries' LatLng constructors.
     */
    public Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return "Point{longitude=" + longitude + ", latitude=" + latitude + '}';
    }
}
