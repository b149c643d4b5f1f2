/*
 * Static helpers move points between the GCJ-02 and BD-09 systems: BD-09 adds a small angle and
 * radius change plus a fixed offset, and decoding reverses those steps approximately.
 * getEncryPoint is an instance method that turns WGS-84 into GCJ-02 by scaling two polynomial
 * offsets from metres to degrees on the Krasovsky ellipsoid, and it leaves points outside a rough
 * box around China unchanged. Every result is a Point in longitude-then-latitude order, while
 * bd_encrypt's arguments are in the opposite order.
 */
package com.allaria.globalexchange.ui.store.map.util.coord;

/**
 * 坐标系转换：
 * WGS-84（GPS）→ GCJ-02（国测局坐标，谷歌/高德中国地图使用），
 * GCJ-02 ↔ BD-09（百度坐标）。
 */
public class Converter {

    /** GCJ-02 与 BD-09 互转用的常数 */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;

    /** 克拉索夫斯基椭球第一偏心率的平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * Only needed to call getEncryPoint; the other conversions are static.
     */
    public Converter() {
    }

    /**
     * GCJ-02 转 BD-09（注意参数先纬度后经度）
     */
    public static Point bd_encrypt(double gg_lat, double gg_lon) {
        // The arguments arrive latitude first, but x is longitude and y is latitude, and the
        // returned Point is longitude first.
        double x = gg_lon;
        double y = gg_lat;
        // The point is treated in polar form: the radius z and angle theta each get a small sine
        // or cosine perturbation, then the fixed offset 0.0065/0.006 is added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new Point(bd_lon, bd_lat);
    }

    /**
     * BD-09 转 GCJ-02（参数先经度后纬度）
     */
    public static Point bd_decrypt(double bd_lon, double bd_lat) {
        // The decode removes the fixed offset first and then subtracts the perturbations computed
        // from the shifted values, so it is an approximate inverse of bd_encrypt and a round trip
        // can differ slightly.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new Point(gg_lon, gg_lat);
    }

    /**
     * WGS-84 转 GCJ-02（参数先经度后纬度）；中国境外的坐标不偏移
     */
    public Point getEncryPoint(double lon, double lat) {
        // Points outside the China box are returned unchanged; e.g. longitude 0 fails the lon <
        // 72.004 test.
        if (outOfChina(lon, lat)) {
            return new Point(lon, lat);
        }
        // Both offsets are computed from the distance to the reference point 105°E, 35°N.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 − e²·sin²(lat), the usual ellipsoid term for converting between metres
        // and degrees.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The latitude offset is divided by the meridian radius of curvature A(1−e²)/(1−e²
        // sin²φ)^1.5, and the longitude offset by the parallel radius A·cos φ/√(1−e² sin²φ);
        // together with the 180/π factor this turns metres into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Point(lon + dLon, lat + dLat);
    }

    /**
     * This is a plain rectangle, so some points near the border fall inside it or outside it
     * incorrectly.
     */
    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
