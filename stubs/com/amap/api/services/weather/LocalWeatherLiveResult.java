package com.amap.api.services.weather;

/**
 * Stand-in for the AMap search SDK's LocalWeatherLiveResult (the vendor's SDK is not served).
 */
public class LocalWeatherLiveResult {
    /**
     * The AMap class also returns its query. This stub holds only the live weather.
     */
    private final LocalWeatherLive liveResult;

    LocalWeatherLiveResult(LocalWeatherLive liveResult) {
        this.liveResult = liveResult;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
