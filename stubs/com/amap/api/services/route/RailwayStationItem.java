package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's RailwayStationItem (the vendor's SDK is not served): a railway
 * station of a plan's train ride. The made-up town has no railway, so no plan holds one.
 */
public class RailwayStationItem implements Parcelable {
    private final String name;
    private final LatLonPoint location;

    public RailwayStationItem(String name, LatLonPoint location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedObject(location, flags);
    }

    public static final Creator<RailwayStationItem> CREATOR = new Creator<RailwayStationItem>() {
        @Override
        public RailwayStationItem createFromParcel(Parcel in) {
            return new RailwayStationItem(in.readString(), in.readTypedObject(LatLonPoint.CREATOR));
        }

        @Override
        public RailwayStationItem[] newArray(int size) {
            return new RailwayStationItem[size];
        }
    };
}
