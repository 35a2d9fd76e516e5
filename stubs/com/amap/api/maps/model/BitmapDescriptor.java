package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptor (the vendor's SDK is not served): names the
 * drawable resource of a marker icon or line texture.
 */
public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
