/*
 * Plain mutable record for one favourited station: its ID, name, memo, coordinates, a distance the
 * caller fills in for sorting, and the per-route realtime entries grouped under it. Each field
 * changes only through its setter.
 */
package com.dk.qingdaobus.bean;

import java.util.List;

/**
 * 首页“收藏”中的一个站点：同一站点收藏的各条线路归为一组
 */
public class FavoriteTotalBean {
    private String StationID;
    private String StationName;
    private String StationMemo;
    //距离（米），用于排序
    private double distance;
    private double lat;
    private double lon;
    /**
     * Entries for each favourited route at this station; setStationrealtimelist stores the given
     * list itself, not a copy, so later edits by the caller show up here.
     */
    private List<StationRealTimeInfo> stationrealtimelist;

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getStationMemo() {
        return StationMemo;
    }

    public void setStationMemo(String stationMemo) {
        StationMemo = stationMemo;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<StationRealTimeInfo> getStationrealtimelist() {
        return stationrealtimelist;
    }

    public void setStationrealtimelist(List<StationRealTimeInfo> stationrealtimelist) {
        this.stationrealtimelist = stationrealtimelist;
    }
}
