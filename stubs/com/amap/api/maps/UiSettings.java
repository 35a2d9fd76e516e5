package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings (the vendor's SDK is not served): the map's controls
 * and gestures. The stand-in map draws no controls and has no pan or zoom gestures, so there is
 * nothing to switch.
 */
public final class UiSettings {
    /**
     * This stub ignores the flag, unlike AMap, which switches the map gestures on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }
}
