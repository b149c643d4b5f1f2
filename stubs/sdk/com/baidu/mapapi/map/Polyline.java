// Stand-in for the Baidu map SDK's Polyline overlay.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Polyline overlay. The app draws none; it only names the type in
 * its polyline click callback.
 */
public class Polyline extends Overlay {

    Polyline() {
    }
}
