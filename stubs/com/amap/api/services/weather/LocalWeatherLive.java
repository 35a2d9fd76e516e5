package com.amap.api.services.weather;

/**
 * Stand-in for the AMap search SDK's LocalWeatherLive (the vendor's SDK is not served): the weather
 * now.
 */
public class LocalWeatherLive {
    /**
     * The AMap class also gives wind, humidity and report time. This stub has only these two.
     */
    private final String weather;
    private final String temperature;

    LocalWeatherLive(String weather, String temperature) {
        this.weather = weather;
        this.temperature = temperature;
    }

    /** E.g. "晴". */
    public String getWeather() {
        return weather;
    }

    /** Degrees Celsius. */
    public String getTemperature() {
        return temperature;
    }
}
