package com.dk.qingdaobus.amap;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 聚合点的样式
 */
public interface ClusterRender {
    /**
     * 根据聚合点包含的站点返回标记图标
     *
     * @param clusterNum   站点个数
     * @param clusterItems 站点
     */
    Drawable getDrawAble(int clusterNum, List<ClusterItem> clusterItems);

    /**
     * 聚合点重新绘制到地图上之后回调
     */
    void onClusterChanged();
}
