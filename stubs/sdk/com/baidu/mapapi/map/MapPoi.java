// Stand-in for the Baidu map SDK's MapPoi (a tapped point of interest).
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi (a tapped point of interest). The stand-in map has no
 * POIs, so the app only needs the type.
 */
public class MapPoi {
}
