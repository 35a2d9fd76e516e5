package com.dk.qingdaobus.amap;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合点点击监听
 */
public interface ClusterClickListener {
    /**
     * 点击聚合点
     *
     * @param marker       被点击的标记
     * @param clusterItems 该聚合点包含的所有站点
     */
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
