/*
 * Carries one segment's descriptive data and lets Android pass it between components as a
 * Parcelable. That data is a name, times, a price, two integer spans, its StationInfo list,
 * several text notes and three further string attributes. Instances are filled either by setters
 * after the no-argument constructor or, on the receiving side, by CREATOR, which hands the Parcel
 * to the Parcel constructor. writeToParcel and that constructor write and read the same fourteen
 * values in the same order, so any change to one must be mirrored in the other.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SegmentBean implements Parcelable
{
    private String SegmentID;
    private String SegmentName;
    private String FirstTime;
    private String LastTime;
    private String RoutePrice;
    /**
     * This is a plain int, so it reads 0 when never set rather than null, and the Parcel carries
     * it with writeInt and readInt.
     */
    private int NormalTimeSpan;
    private int PeakTimeSpan;
    /**
     * Every element must itself be parcelable, because writeList writes each StationInfo into the
     * same Parcel.
     */
    private List<StationInfo> StationList;
    private String FirtLastShiftInfo;
    private String FirtLastShiftInfo2;
    private String Memos;

    private String Baidumapid;
    private String Amapid;
    private String DrawType;


    public String getSegmentID()
    {
        return SegmentID;
    }

    public void setSegmentID(String value)
    {
        SegmentID = value;
    }

    public String getSegmentName()
    {
        return SegmentName;
    }

    public void setSegmentName(String value)
    {
        SegmentName = value;
    }

    public String getFirstTime()
    {
        return FirstTime;
    }

    public void setFirstTime(String value)
    {
        FirstTime = value;
    }

    public String getLastTime()
    {
        return LastTime;
    }

    public void setLastTime(String value)
    {
        LastTime = value;
    }

    public String getRoutePrice()
    {
        return RoutePrice;
    }

    public void setRoutePrice(String value)
    {
        RoutePrice = value;
    }

    public int getNormalTimeSpan()
    {
        return NormalTimeSpan;
    }

    public void setNormalTimeSpan(int value)
    {
        NormalTimeSpan = value;
    }

    public int getPeakTimeSpan()
    {
        return PeakTimeSpan;
    }

    public void setPeakTimeSpan(int value)
    {
        PeakTimeSpan = value;
    }

    public List<StationInfo> getStationList()
    {
        return StationList;
    }

    public void setStationList(List<StationInfo> list)
    {
        this.StationList = list;
    }

    public String getFirtLastShiftInfo()
    {
        return FirtLastShiftInfo;
    }

    public void setFirtLastShiftInfo(String value)
    {
        FirtLastShiftInfo = value;
    }

    public String getFirtLastShiftInfo2()
    {
        return FirtLastShiftInfo2;
    }

    public void setFirtLastShiftInfo2(String value)
    {
        FirtLastShiftInfo2 = value;
    }

    public String getMemos()
    {
        return Memos;
    }

    public void setMemos(String value)
    {
        Memos = value;
    }

    /**
     * Android looks up this public static field by name to rebuild SegmentBean objects and arrays
     * from a Parcel, so removing or renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<SegmentBean> CREATOR = new Creator<SegmentBean>()
    {
        public SegmentBean[] newArray(int size)
        {
            return new SegmentBean[size];
        }

        public SegmentBean createFromParcel(Parcel in)
        {
            return new SegmentBean(in);
        }
    };

    /**
     * Lets code create an empty bean and fill it through setters, alongside the Parcel
     * constructor.
     */
    public SegmentBean()
    {

    }

    /**
     * Reads values strictly in the order writeToParcel writes them. A Parcel has no field names,
     * so a swapped line would, for example, put the name into SegmentID. The StationInfo class
     * loader lets readArrayList find that class when it rebuilds the list elements.
     */
    public SegmentBean(Parcel in)
    {
        SegmentID = in.readString();
        SegmentName = in.readString();
        FirstTime = in.readString();
        LastTime = in.readString();
        RoutePrice = in.readString();
        NormalTimeSpan = in.readInt();
        PeakTimeSpan = in.readInt();
        StationList = in.readArrayList(StationInfo.class.getClassLoader());
        FirtLastShiftInfo = in.readString();
        FirtLastShiftInfo2 = in.readString();
        Memos = in.readString();
        Baidumapid=in.readString();
        Amapid=in.readString();
        DrawType=in.readString();
    }

    /**
     * The flag is not used here. writeList stores each StationInfo together with its type, which
     * is how readArrayList in the Parcel constructor can rebuild it.
     */
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeString(SegmentID);
        dest.writeString(SegmentName);
        dest.writeString(FirstTime);
        dest.writeString(LastTime);
        dest.writeString(RoutePrice);
        dest.writeInt(NormalTimeSpan);
        dest.writeInt(PeakTimeSpan);
        dest.writeList(StationList);
        dest.writeString(FirtLastShiftInfo);
        dest.writeString(FirtLastShiftInfo2);
        dest.writeString(Memos);
        dest.writeString(Baidumapid);
        dest.writeString(Amapid);
        dest.writeString(DrawType);
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }



    public String getBaidumapid() {
        return Baidumapid;
    }

    public void setBaidumapid(String baidumapid) {
        Baidumapid = baidumapid;
    }

    public String getAmapid() {
        return Amapid;
    }

    public void setAmapid(String amapid) {
        Amapid = amapid;
    }

    public String getDrawType() {
        return DrawType;
    }

    public void setDrawType(String drawType) {
        DrawType = drawType;
    }
}
