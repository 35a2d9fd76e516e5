package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusStep (the vendor's SDK is not served): one step of a
 * transfer plan, a walk followed by a ride (bus lines, empty when the step is only a walk) or by a
 * train ride (null when none).
 */
public class BusStep implements Parcelable {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;

    public BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines, RouteRailwayItem railway) {
        this.walk = walk;
        this.busLines = busLines;
        this.railway = railway;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    /** The lines that serve the ride, any of which will do. */
    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(walk, flags);
        dest.writeTypedList(busLines);
        dest.writeTypedObject(railway, flags);
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel in) {
            return new BusStep(in.readTypedObject(RouteBusWalkItem.CREATOR), in.createTypedArrayList(RouteBusLineItem.CREATOR),
                    in.readTypedObject(RouteRailwayItem.CREATOR));
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
