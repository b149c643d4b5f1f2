package com.allaria.globalexchange.stubserver;

/**
 * One path of the stub backend (stands in for one server API). The returned object is the reply:
 * a Map/JSONObject/bean is written as JSON with fastjson, a String is sent as it is, and a byte[]
 * is sent as a PNG image.
 */
public interface Endpoint {

    Object handle(Req r) throws Exception;
}
