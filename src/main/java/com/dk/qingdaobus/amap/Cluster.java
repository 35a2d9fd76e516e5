/*
 * Groups map points around a fixed centre: the centre is the position given at construction and
 * never moves, while the item list grows as points are added and is returned live, not copied.
 */
package com.dk.qingdaobus.amap;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合点：以第一个加入的点为中心，包含附近的所有点
 */
public class Cluster {
    private LatLng mLatLng;
    private List<ClusterItem> mClusterItems = new ArrayList<>();

    Cluster(LatLng latLng) {
        mLatLng = latLng;
    }

    void addClusterItem(ClusterItem clusterItem) {
        mClusterItems.add(clusterItem);
    }

    LatLng getCenterLatLng() {
        return mLatLng;
    }

    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }
}
