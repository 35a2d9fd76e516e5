package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptor (the vendor's SDK is not served): names the
 * drawable resource, or holds the bitmap, of a marker icon or line texture.
 */
public final class BitmapDescriptor {
    final int resId;
    final android.graphics.Bitmap bitmap;

    BitmapDescriptor(int resId, android.graphics.Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }
}
