/*
 * Converts map coordinates between coordinate systems by delegating each call to Converter,
 * through one shared instance that is created lazily.
 */
package com.allaria.globalexchange.ui.store.map.util.coord;

import com.google.android.gms.maps.model.LatLng;

/**
 * 位置坐标系转换工具
 */

public class ConverterUtil {

    private static ConverterUtil instance;

    public static ConverterUtil getInstance() {

        if (instance == null) {
            instance = new ConverterUtil();
        }

        return instance;
    }

    /**
     * 百度坐标转google坐标系
     */
    public Point BD2GG(double bd_lon, double bd_lat) {

        return Converter.bd_decrypt(bd_lon, bd_lat);
    }

    /**
     * 百度坐标转Google坐标系
     */
    public LatLng BD2GG(LatLng latlng) {

        // The conversion takes longitude first, but the LatLng constructor takes latitude first,
        // so the Point's getters are read in that order.
        Point p = BD2GG(latlng.longitude, latlng.latitude);

        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /**
     * Google坐标系转换为百度坐标系
     */
    public Point GG2BD(double gg_lon, double gg_lat) {

        return Converter.bd_encrypt(gg_lat, gg_lon);
    }

    /**
     * 将GPS坐标系转换为Google坐标系
     */
    public Point GPS2GG(double gps_lon, double gps_lat) {

        // Unlike the other methods, this one builds a new Converter on each call.
        return new Converter().getEncryPoint(gps_lon, gps_lat);
    }
}
