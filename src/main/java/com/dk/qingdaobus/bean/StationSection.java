/*
 * Holds one section near a station: a station identifier, a LocationPoint position, and congestion
 * and speed as text. It travels between Android components as a Parcelable, including inside
 * StationInfo's section list. The Parcel constructor reads the four values in the same order
 * writeToParcel writes them.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StationSection implements Parcelable
{
    private String StationID;
    private LocationPoint SectionPostion;
    private String DegreeOfCongestion;
    private String Speed;

    public String getStationID()
    {
        return StationID;
    }

    public void setStationID(String value)
    {
        StationID = value;
    }

    public LocationPoint getSectionPostion()
    {
        return SectionPostion;
    }

    public void setSectionPostion(LocationPoint sp)
    {
        this.SectionPostion = sp;
    }

    public String getDegreeOfCongestion()
    {
        return DegreeOfCongestion;
    }

    public void setDegreeOfCongestion(String value)
    {
        DegreeOfCongestion = value;
    }

    public String getSpeed()
    {
        return Speed;
    }

    public void setSpeed(String value)
    {
        Speed = value;
    }


    /**
     * Android uses this public static field to rebuild StationSection objects, and StationInfo's
     * readArrayList depends on it for its section list.
     */
    public static final Parcelable.Creator<StationSection> CREATOR = new Creator<StationSection>()
    {

        public StationSection[] newArray(int size)
        {
            return new StationSection[size];
        }

        public StationSection createFromParcel(Parcel in)
        {
            return new StationSection(in);
        }
    };

    /**
     * Writes a string, the position, then two strings, and the Parcel constructor reads them back
     * in this exact order. The flag is forwarded to the nested LocationPoint.
     */
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeString(StationID);
        dest.writeParcelable(SectionPostion, flag);
        dest.writeString(DegreeOfCongestion);
        dest.writeString(Speed);
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Lets a section be built empty and filled through setters. Gson can also use it when it
     * parses nested sections in StationInfo JSON.
     */
    public StationSection()
    {

    }

    public StationSection(Parcel in)
    {
        StationID = in.readString();
        SectionPostion = in.readParcelable(LocationPoint.class.getClassLoader());
        DegreeOfCongestion = in.readString();
        Speed = in.readString();
    }

}
