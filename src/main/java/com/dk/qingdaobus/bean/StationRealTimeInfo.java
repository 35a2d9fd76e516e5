/*
 * Holds real-time data for one route at one station and parses a JSON array of such records with
 * Gson. The data is identifiers and names, end-station text, first and last times, two shift-info
 * strings, a main sub-route identifier and a list of RealTimeInfo entries. Under Gson's default
 * naming the field names are the JSON keys, so FirtLastShiftInfo must keep that spelling to be
 * filled. OpenTimes starts at 0 and changes only through its setter or a matching JSON key.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StationRealTimeInfo
{
    private String RouteID;
    private String StationID;
    private String StationName;
    private String RouteName;
    private String EndStaInfo;
    private String FirstTime;
    private String LastTime;

    public String getFirtLastShiftInfo() {
        return FirtLastShiftInfo;
    }

    public void setFirtLastShiftInfo(String firtLastShiftInfo) {
        FirtLastShiftInfo = firtLastShiftInfo;
    }

    private String FirtLastShiftInfo;
    private String FirtLastShiftInfo2;

    public String getFirtLastShiftInfo2() {
        return FirtLastShiftInfo2;
    }

    public void setFirtLastShiftInfo2(String firtLastShiftInfo2) {
        FirtLastShiftInfo2 = firtLastShiftInfo2;
    }

    private String MainSubRouteID;
    /**
     * The field is spelled RealtimeInfoList, which differs in case from its getter; Gson goes only
     * by the field spelling.
     */
    private List<RealTimeInfo> RealtimeInfoList;
    /**
     * Gson uses the implicit no-argument constructor, so this initializer runs first and a JSON
     * OpenTimes key, when present, overwrites it. Without that key the count stays 0.
     */
    private int OpenTimes=0;
    public String getRouteID()
    {
        return RouteID;
    }

    public void setRouteID(String value)
    {
        RouteID = value;
    }

    public List<RealTimeInfo> getRealtimeInfoList()
    {
        return RealtimeInfoList;
    }

    public void setRealtimeInfoList(List<RealTimeInfo> list)
    {
        this.RealtimeInfoList = list;
    }

    public String getStationID()
    {
        return StationID;
    }

    public void setStationID(String value)
    {
        StationID = value;
    }

    public String getStationName()
    {
        return StationName;
    }

    public void setStationName(String value)
    {
        StationName = value;
    }

    public String getRouteName()
    {
        return RouteName;
    }

    public void setRouteName(String value)
    {
        RouteName = value;
    }

    public String getEndStaInfo()
    {
        return EndStaInfo;
    }

    public void setEndStaInfo(String value)
    {
        EndStaInfo = value;
    }

    public String getLastTime()
    {
        return LastTime;
    }

    public void setLastTime(String value)
    {
        LastTime = value;
    }

    public String getFirstTime()
    {
        return FirstTime;
    }

    public void setFirstTime(String value)
    {
        FirstTime = value;
    }

    public String getMainSubRouteID()
    {
        return MainSubRouteID;
    }

    public void setMainSubRouteID(String value)
    {
        MainSubRouteID = value;
    }

    public int getOpenTimes()
    {
        return OpenTimes;
    }

    public void setOpenTimes(int value)
    {
        OpenTimes = value;
    }

    /**
     * Uses an ArrayList TypeToken so the result can be returned as an ArrayList directly. A null
     * result from Gson is returned as null, an empty array gives an empty list, and malformed JSON
     * throws to the caller.
     */
    public static ArrayList<StationRealTimeInfo> analysisJson(String json) throws Exception
    {
        ArrayList<StationRealTimeInfo> list = new Gson().fromJson(json, new TypeToken<ArrayList<StationRealTimeInfo>>()
        {
        }.getType());
        if (list != null)
        {

        }
        else
        {
            list = null;
        }
        return list;
    }

}
