/*
 * Holds one segment's real-time bus positions: route and segment identifiers, a BusRealTimeInfo
 * list and an IsEnd text. It builds itself from a JSON object through Gson, which matches each
 * field to the JSON key spelled like its name.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SegmentBusRealTimeInfo
{
    private String RouteID;
    private String SegmentID;
    private List<BusRealTimeInfo> BusPosList;
    /**
     * Kept as text rather than a boolean, so whatever string the JSON carries is stored unchanged.
     */
    private String IsEnd;

    public String getRouteID()
    {
        return RouteID;
    }

    public void setRouteID(String value)
    {
        RouteID = value;
    }

    public String getSegmentID()
    {
        return SegmentID;
    }

    public void setSegmentID(String value)
    {
        SegmentID = value;
    }

    public List<BusRealTimeInfo> getBusPosList()
    {
        return BusPosList;
    }

    public void setBusPosList(List<BusRealTimeInfo> list)
    {
        this.BusPosList = list;
    }

    public String getIsEnd()
    {
        return IsEnd;
    }

    public void setIsEnd(String value)
    {
        IsEnd = value;
    }

    /**
     * Gson builds the object through a TypeToken. A null result is returned as null and any other
     * result is returned unchanged, so callers must check for null. Malformed JSON makes Gson
     * throw, and the exception goes to the caller.
     */
    public static SegmentBusRealTimeInfo analysisJson(String json) throws Exception
    {
        SegmentBusRealTimeInfo t = new Gson().fromJson(json, new TypeToken<SegmentBusRealTimeInfo>()
        {
        }.getType());
        if (t != null)
        {
        }
        else
        {
            t = null;
        }
        return t;
    }

}
