package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusLineItem (the vendor's SDK is not served): a bus line, one
 * direction of a route, with its name, id and the points of its course.
 */
public class BusLineItem implements Parcelable {
    private final String busLineName;
    private final String busLineId;
    private final List<LatLonPoint> directionsCoordinates;

    public BusLineItem(String busLineName, String busLineId, List<LatLonPoint> directionsCoordinates) {
        this.busLineName = busLineName;
        this.busLineId = busLineId;
        this.directionsCoordinates = directionsCoordinates;
    }

    protected BusLineItem(Parcel in) {
        this(in.readString(), in.readString(), in.createTypedArrayList(LatLonPoint.CREATOR));
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineId() {
        return busLineId;
    }

    public List<LatLonPoint> getDirectionsCoordinates() {
        return directionsCoordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeString(busLineId);
        dest.writeTypedList(directionsCoordinates);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) {
            return new BusLineItem(in);
        }

        @Override
        public BusLineItem[] newArray(int size) {
            return new BusLineItem[size];
        }
    };
}
