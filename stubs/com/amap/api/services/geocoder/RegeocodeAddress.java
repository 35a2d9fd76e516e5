package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RegeocodeAddress (the vendor's SDK is not served): what is
 * around a point.
 */
public class RegeocodeAddress {
    private final List<PoiItem> pois;

    RegeocodeAddress(List<PoiItem> pois) {
        this.pois = pois;
    }

    /** Nearest first. */
    public List<PoiItem> getPois() {
        return pois;
    }
}
