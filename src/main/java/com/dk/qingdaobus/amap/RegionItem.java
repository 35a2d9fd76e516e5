/*
 * Immutable station point for the cluster overlay; it returns the position, name and station ID
 * given at construction, unchanged, through the ClusterItem methods.
 */
package com.dk.qingdaobus.amap;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上的一个站点
 */
public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;
    private String mStationID;

    public RegionItem(LatLng latLng, String title, String stationID) {
        mLatLng = latLng;
        mTitle = title;
        mStationID = stationID;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getStationID() {
        return mStationID;
    }
}
