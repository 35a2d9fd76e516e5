/*
 * Groups one StationInfo base record with a list of StationRealTimeInfo records. Both references
 * are stored and returned as given, with no copying and no null checks.
 */
package com.dk.qingdaobus.bean;

import java.util.List;

public class StationTotalInfo {

    private List<StationRealTimeInfo> stationrealtimelist;

    private StationInfo stationbaseinfo;

    public List<StationRealTimeInfo> getStationrealtimelist() {
        return stationrealtimelist;
    }

    public void setStationrealtimelist(List<StationRealTimeInfo> stationrealtimelist) {
        this.stationrealtimelist = stationrealtimelist;
    }

    public StationInfo getStationbaseinfo() {
        return stationbaseinfo;
    }

    public void setStationbaseinfo(com.dk.qingdaobus.bean.StationInfo stationbaseinfo) {
        this.stationbaseinfo = stationbaseinfo;
    }

}
