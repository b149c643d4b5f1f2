// Stand-in for the Baidu search SDK's GeoCodeOption (address to coordinates).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    String address;

    public GeoCodeOption() {
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
