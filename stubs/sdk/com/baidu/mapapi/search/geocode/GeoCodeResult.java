// Stand-in for the Baidu search SDK's GeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult. The app reads nothing from it beyond the
 * inherited error.
 */
public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
