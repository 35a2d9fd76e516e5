/*
 * Holds only the name and the three stop fields, where the SDK's item also gives trip, time,
 * distance, alternatives and spaces; the parcel carries just these four.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteRailwayItem (the vendor's SDK is not served): the train
 * ride of a plan step. The made-up town has no railway, so no plan holds one.
 */
public class RouteRailwayItem implements Parcelable {
    private final String name;
    private final RailwayStationItem departurestop;
    private final RailwayStationItem arrivalstop;
    private final List<RailwayStationItem> viastops;

    public RouteRailwayItem(String name, RailwayStationItem departurestop, RailwayStationItem arrivalstop,
                            List<RailwayStationItem> viastops) {
        this.name = name;
        this.departurestop = departurestop;
        this.arrivalstop = arrivalstop;
        this.viastops = viastops;
    }

    public String getName() {
        return name;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }

    public List<RailwayStationItem> getViastops() {
        return viastops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedObject(departurestop, flags);
        dest.writeTypedObject(arrivalstop, flags);
        dest.writeTypedList(viastops);
    }

    public static final Creator<RouteRailwayItem> CREATOR = new Creator<RouteRailwayItem>() {
        @Override
        public RouteRailwayItem createFromParcel(Parcel in) {
            return new RouteRailwayItem(in.readString(), in.readTypedObject(RailwayStationItem.CREATOR),
                    in.readTypedObject(RailwayStationItem.CREATOR), in.createTypedArrayList(RailwayStationItem.CREATOR));
        }

        @Override
        public RouteRailwayItem[] newArray(int size) {
            return new RouteRailwayItem[size];
        }
    };
}
