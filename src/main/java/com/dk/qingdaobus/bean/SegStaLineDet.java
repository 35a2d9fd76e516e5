/*
 * Holds a line text and a station identifier as one entry of a SegStaLine list. When it is read
 * through Gson, each field takes the JSON key spelled like its name.
 */
package com.dk.qingdaobus.bean;

public class SegStaLineDet
{
    private String LineStr;
    private String StationID;
    public String getLineStr()
    {
        return LineStr;
    }
    public void setLineStr(String value)
    {
        LineStr = value;
    }
    public String getStationID()
    {
        return StationID;
    }
    public void setStationID(String value)
    {
        StationID = value;
    }

}
