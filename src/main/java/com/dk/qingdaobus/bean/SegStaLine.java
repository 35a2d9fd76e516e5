/*
 * Pairs a segment identifier with its list of SegStaLineDet entries and parses a JSON array of
 * such records with Gson. Under Gson's default naming, each field name is read from the JSON key
 * with the same spelling.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SegStaLine
{
    private String SegmentID;
    private List<SegStaLineDet> StaLl;

    public String getSegmentID()
    {
        return SegmentID;
    }

    public void setSegmentID(String value)
    {
        SegmentID = value;
    }

    public List<SegStaLineDet> getStaLl()
    {
        return StaLl;
    }

    public void setStaLl(List<SegStaLineDet> list)
    {
        this.StaLl = list;
    }

    /**
     * Returns null, not an empty list, when Gson yields null or a list with no elements, so the
     * array "[]" also gives null and callers need to test only for null. Malformed JSON makes Gson
     * throw, and the exception passes to the caller.
     */
    public static List<SegStaLine> analysisJson(String json) throws Exception
    {
        List<SegStaLine> list = new Gson().fromJson(json, new TypeToken<List<SegStaLine>>()
        {
        }.getType());
        if (list != null && list.size() > 0)
        {

        }
        else
        {
            list = null;
        }
        return list;
    }

}
