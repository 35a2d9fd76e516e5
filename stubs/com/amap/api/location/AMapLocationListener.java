package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener (the vendor's SDK is not served).
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
