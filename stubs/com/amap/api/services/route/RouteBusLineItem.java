package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteBusLineItem (the vendor's SDK is not served): the ride
 * of a transfer plan step: the line, where to board and alight, the stops passed in between and the
 * course ridden.
 */
public class RouteBusLineItem extends BusLineItem {
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final List<BusStationItem> passStations;

    public RouteBusLineItem(String busLineName, String busLineId, List<LatLonPoint> polyline,
                            BusStationItem departureBusStation, BusStationItem arrivalBusStation,
                            List<BusStationItem> passStations) {
        super(busLineName, busLineId, polyline);
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStations = passStations;
    }

    private RouteBusLineItem(Parcel in) {
        super(in);
        departureBusStation = in.readTypedObject(BusStationItem.CREATOR);
        arrivalBusStation = in.readTypedObject(BusStationItem.CREATOR);
        passStations = in.createTypedArrayList(BusStationItem.CREATOR);
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** The stops between boarding and alighting. */
    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    public int getPassStationNum() {
        return passStations.size();
    }

    /** The course ridden, from the boarding stop to the alighting stop. */
    public List<LatLonPoint> getPolyline() {
        return getDirectionsCoordinates();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedObject(departureBusStation, flags);
        dest.writeTypedObject(arrivalBusStation, flags);
        dest.writeTypedList(passStations);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            return new RouteBusLineItem(in);
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
