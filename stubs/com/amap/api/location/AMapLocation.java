package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (the vendor's SDK is not served): a device
 * position with AMap's error code, location type (1 = GPS, 5 = network) and the nearest address and
 * place name.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private int locationType;
    private String address = "";
    private String poiName = "";

    AMapLocation(Location location, int locationType, String address, String poiName) {
        super(location);
        this.locationType = locationType;
        this.address = address;
        this.poiName = poiName;
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
