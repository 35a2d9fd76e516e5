/*
 * Holds a station's identifier, name and memo, its longitude and latitude as text, and route,
 * sub-route and segment identifiers. analysisJson turns a JSON array into a list of these beans
 * with Gson. Under Gson's default naming the field names act as JSON keys, so renaming a field
 * stops it from being filled. Unlike the other parsers in this package, analysisJson never throws,
 * because it catches every failure itself.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StationBean
{
    private String StationID;
    private String StationName;
    private String StationMemo;
    /**
     * Coordinates stay as strings, so code that needs numbers must parse them and handle text that
     * is not numeric.
     */
    private String Longitude;
    private String Latitude;
    private String Routeid;
    private String Subrouteid;
    private String Segmentid;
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
    public String getStationMemo()
    {
        return StationMemo;
    }
    public void setStationMemo(String value)
    {
        StationMemo = value;
    }
    public String getLongitude()
    {
        return Longitude;
    }
    public void setLongitude(String value)
    {
        Longitude = value;
    }
    public String getLatitude()
    {
        return Latitude;
    }
    public void setLatitude(String value)
    {
        Latitude = value;
    }
    public String getRouteid()
    {
        return Routeid;
    }
    public void setRouteid(String value)
    {
        Routeid = value;
    }
    public String getSubrouteid()
    {
        return Subrouteid;
    }
    public void setSubrouteid(String value)
    {
        Subrouteid = value;
    }
    public String getSegmentid()
    {
        return Segmentid;
    }
    public void setSegmentid(String value)
    {
        Segmentid = value;
    }

    /**
     * Any exception from Gson, such as one caused by malformed JSON, is caught and turned into
     * null, so a caller cannot tell a parse failure from a null result. An empty array "[]" still
     * returns an empty list, not null.
     */
    public static List<StationBean> analysisJson(String json)
    {
        List<StationBean> list = null;
        try
        {
            list = new Gson().fromJson(json, new TypeToken<List<StationBean>>()
            {
            }.getType());
        }
        catch (Exception ex)
        {
            list = null;
        }
        return list;
    }

}
