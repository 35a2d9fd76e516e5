package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap map SDK's LocationSource (the vendor's SDK is not served): a provider of
 * the device position for the map.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
