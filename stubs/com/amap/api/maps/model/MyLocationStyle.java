package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's MyLocationStyle (the vendor's SDK is not served): how the map
 * would show the device position; the stand-in map does not show it.
 */
public class MyLocationStyle {
    /**
     * This stub ignores the type, unlike AMap, which sets how the device position is shown.
     */
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
