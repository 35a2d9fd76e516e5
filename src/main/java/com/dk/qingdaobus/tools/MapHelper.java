package com.dk.qingdaobus.tools;

/**
 * 高德地图帮助类
 *
 */

public class MapHelper {
    /**
     * 地球半径
     */
    public static final double EARTH_RADIUS = 6378.137;

    /**
     * 求两点间距离
     *
     * @param lat1 纬度1
     * @param lon1 经度1
     * @param lat2 纬度2
     * @param lon2 经度2
     * @return 两点间距离
     */
    public static double GetDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle between the points.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);

        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // EARTH_RADIUS is in kilometres, so the next step converts to metres. For example, points
        // one degree of latitude apart give about 111319 m.
        s = s * EARTH_RADIUS;
        s = s * 1000;
        return s;
    }


    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
