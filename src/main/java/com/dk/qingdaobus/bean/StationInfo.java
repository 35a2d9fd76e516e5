/*
 * Describes one station: identifier, name, number, LocationPoint position, memo, speed and
 * distance text, two int values and a list of StationSection entries. It is both parsed from JSON
 * with Gson and passed between Android components as a Parcelable. The Parcel constructor reads
 * the ten values in exactly the order writeToParcel writes them, with the nested position and
 * sections carried inside the same Parcel. The five-argument constructor fills only identifier,
 * name, number, position and memo, leaving speed, distance and the section list null and the two
 * ints at 0.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StationInfo implements Parcelable
{
    private String StationID;
    private String StationName;
    private String StationNO;
    private LocationPoint StationPostion;
    private String Speed;
    private String Distance;
    private String StationMemo;
    /**
     * DualSerial and StationSort are ints, so they read 0 when they are absent from the JSON or
     * when the five-argument constructor is used.
     */
    private int DualSerial;
    private int StationSort;
    private List<StationSection> StationSectionList;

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

    public String getStationNO()
    {
        return StationNO;
    }

    public void setStationNO(String value)
    {
        StationNO = value;
    }

    public LocationPoint getStationPostion()
    {
        return StationPostion;
    }

    public void setStationPostion(LocationPoint p)
    {
        StationPostion = p;
    }

    /**
     * Returns whatever Gson yields for List<StationInfo>: a null result stays null, an empty array
     * stays an empty list, and malformed JSON throws to the caller.
     */
    public static List<StationInfo> analysisJson(String json) throws Exception
    {
        List<StationInfo> list = new Gson().fromJson(json, new TypeToken<List<StationInfo>>()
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

    public StationInfo(String stationID, String stationName, String stationNO, LocationPoint stationPostion,
                       String memo)
    {
        this.StationID = stationID;
        this.StationName = stationName;
        this.StationNO = stationNO;
        this.StationPostion = stationPostion;
        this.StationMemo = memo;
    }

    /**
     * This public static field is how Android rebuilds StationInfo objects, including those inside
     * SegmentBean's station list.
     */
    public static final Parcelable.Creator<StationInfo> CREATOR = new Creator<StationInfo>()
    {
        public StationInfo[] newArray(int size)
        {
            return new StationInfo[size];
        }

        public StationInfo createFromParcel(Parcel in)
        {
            return new StationInfo(in);
        }
    };

    /**
     * Reads in the same order writeToParcel writes: three strings, the position, the memo,
     * distance then speed, two ints and the section list. Distance comes before Speed on both
     * sides, the reverse of the field declarations, and both sides must keep that order. The
     * LocationPoint and StationSection class loaders let the Parcel find those classes for the
     * nested objects.
     */
    public StationInfo(Parcel in)
    {
        StationID = in.readString();
        StationName = in.readString();
        StationNO = in.readString();
        StationPostion = in.readParcelable(LocationPoint.class.getClassLoader());
        StationMemo = in.readString();
        Distance = in.readString();
        Speed = in.readString();
        DualSerial = in.readInt();
        StationSort = in.readInt();
        StationSectionList = in.readArrayList(StationSection.class.getClassLoader());

    }

    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeString(StationID);
        dest.writeString(StationName);
        dest.writeString(StationNO);
        // Passes the caller's flag on so the nested LocationPoint is written with the same flags.
        // A null position is written as null and read back as null.
        dest.writeParcelable(StationPostion, flag);
        dest.writeString(StationMemo);
        dest.writeString(Distance);
        dest.writeString(Speed);
        dest.writeInt(DualSerial);
        dest.writeInt(StationSort);
        dest.writeList(StationSectionList);
    }

    public int describeContents()
    {
        return 0;
    }

    public String getSpeed()
    {
        return Speed;
    }

    public void setSpeed(String value)
    {
        Speed = value;
    }

    public String getDistance()
    {
        return Distance;
    }

    public void setDistance(String value)
    {
        Distance = value;
    }

    public int getDualSerial()
    {
        return DualSerial;
    }

    public void setDualSerial(int value)
    {
        DualSerial = value;
    }

    public int getStationSort()
    {
        return StationSort;
    }

    public void setStationSort(int value)
    {
        StationSort = value;
    }

    public List<StationSection> getStationSectionList()
    {
        return StationSectionList;
    }

    public void setStationSectionList(List<StationSection> list)
    {
        this.StationSectionList = list;
    }

    public String getStationMemo()
    {
        return StationMemo;
    }

    public void setStationMemo(String value)
    {
        StationMemo = value;
    }
}
