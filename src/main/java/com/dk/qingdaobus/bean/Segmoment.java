/*
 * Holds one send time and its memo as two strings with getters and setters. The shape matches
 * ScheduleAll.SchduleItemTime, but there is no combined getAll text.
 */
package com.dk.qingdaobus.bean;

public class Segmoment
{
    private String SendTime;
    private String Memo;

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
