/*
 * Both methods pass the route and station IDs unchanged to FavoriteStation's static lookups and
 * return their result as is.
 */
package com.dk.qingdaobus.tools;

import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;

/**
 * 收藏站点（favoritestation 表）查询，查询本身在 FavoriteStation 中
 */
public class FavoriteHelper {

    /**
     * 该线路的该站点是否已收藏
     */
    public static boolean isFavorityRouteStation(String routeId, String stationId) {
        return FavoriteStation.isFavoriteStation(routeId, stationId);
    }

    /**
     * 该线路该站点的收藏记录，未收藏返回 null
     */
    public static FavoriteStation getFavoriteStation(String routeId, String stationId) {
        return FavoriteStation.getFavoriteStation(routeId, stationId);
    }
}
