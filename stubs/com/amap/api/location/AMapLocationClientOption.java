package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption (the vendor's SDK is not served):
 * how often and how many times the client locates. Mode, address, cache and GPS-first change
 * nothing here: the stand-in always asks GPS first and always fills the address.
 */
public class AMapLocationClientOption {
    long interval = 2000;
    boolean onceLocation;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
