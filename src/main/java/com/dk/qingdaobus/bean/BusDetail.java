/*
 * Holds the name, id, start and end stations and leave time of one bus run, all as strings, parsed
 * from a single JSON object by Gson.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BusDetail {
	private String BusName;
	private String Busid;
	private String EndStationName;
	private String LeaveTime;
	private String StartStationName;

    /**
     * Returns Gson's result directly, so null or empty input gives null; keys must match the
     * capitalized field names, and missing keys leave their fields null.
     */
    public static BusDetail analysisJson(String jsonstr) throws Exception {

		return new Gson().fromJson(jsonstr, new TypeToken<BusDetail>() {
		}.getType());

	}

    public String getBusName() {
        return BusName;
    }

    public void setBusName(String busName) {
        BusName = busName;
    }

    public String getBusid() {
        return Busid;
    }

    public void setBusid(String busid) {
        Busid = busid;
    }

    public String getEndStationName() {
        return EndStationName;
    }

    public void setEndStationName(String endStationName) {
        EndStationName = endStationName;
    }

    public String getLeaveTime() {
        return LeaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        LeaveTime = leaveTime;
    }

    public String getStartStationName() {
        return StartStationName;
    }

    public void setStartStationName(String startStationName) {
        StartStationName = startStationName;
    }
}
