/*
 * Holds a schedule record: a route name and a description, plus two parallel sets of fields, each
 * with its own description, identifier and list of SchduleItemTime entries. The outer class only
 * stores values through getters and setters. The nested SchduleItemTime type carries one entry's
 * time text and memo and can join them into one string. No field is filled or checked here, so
 * every getter returns null until its setter runs.
 */
package com.dk.qingdaobus.bean;

import java.util.List;

public class ScheduleAll
{
    private String RouteName;
    private String LineMDescript;
    private String SegmomentUpDescript;
    private List<SchduleItemTime> SegupmList;
    private String SegmomentDownDescript;
    private List<SchduleItemTime> SegdownmList;
    private String SegdownmID;
    private String SegupmID;
    /**
     * This is a non-static inner class, so each instance belongs to a ScheduleAll object. Code
     * outside this class must create it through an outer instance, as in schedule.new
     * SchduleItemTime().
     */
    public class SchduleItemTime
    {
        private String SendTime;
        private String Memo;
        /**
         * Joins the send time and the memo with no separator. With SendTime "06:30" and Memo null,
         * Java string concatenation yields "06:30null".
         */
        public String getAll()
        {
            return SendTime + Memo;
        }

        public String getSendTime()
        {
            return SendTime;
        }

        public void setSendTime(String value)
        {
            SendTime = value;
        }

        public String getMemo()
        {
            return Memo;
        }

        public void setMemo(String value)
        {
            Memo = value;
        }
    }

    public String getRouteName()
    {
        return RouteName;
    }

    public void setRouteName(String value)
    {
        RouteName = value;
    }

    public String getLineMDescript()
    {
        return LineMDescript;
    }

    public void setLineMDescript(String value)
    {
        LineMDescript = value;
    }

    public String getSegmomentUpDescript()
    {
        return SegmomentUpDescript;
    }

    public void setSegmomentUpDescript(String value)
    {
        SegmomentUpDescript = value;
    }

    public List<SchduleItemTime> getSegupmList()
    {
        return SegupmList;
    }

    public void setSegupmList(List<SchduleItemTime> list)
    {
        this.SegupmList = list;
    }

    public String getSegmomentDownDescript()
    {
        return SegmomentDownDescript;
    }

    public void setSegmomentDownDescript(String value)
    {
        SegmomentDownDescript = value;
    }

    public List<SchduleItemTime> getSegdownmList()
    {
        return SegdownmList;
    }

    public void setSegdownmList(List<SchduleItemTime> list)
    {
        this.SegdownmList = list;
    }

    public String getSegdownmID()
    {
        return SegdownmID;
    }

    public void setSegdownmID(String value)
    {
        SegdownmID = value;
    }

    public String getSegupmID()
    {
        return SegupmID;
    }

    public void setSegupmID(String value)
    {
        SegupmID = value;
    }


}
