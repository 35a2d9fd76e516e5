package com.dk.qingdaobus.amap;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合显示的地图点（站点）
 */
public interface ClusterItem {
    /**
     * 点的经纬度
     */
    LatLng getPosition();

    /**
     * 站点名称
     */
    String getTitle();

    /**
     * 站点ID
     */
    String getStationID();
}
