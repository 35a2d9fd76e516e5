package com.amap.api.services.weather;

/**
 * Stand-in for the AMap search SDK's WeatherSearchQuery (the vendor's SDK is not served): the city
 * and the kind of weather asked for.
 */
public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;

    final String city;

    /** type: WEATHER_TYPE_LIVE, the only kind the stand-in gives. */
    public WeatherSearchQuery(String city, int type) {
        this.city = city;
    }
}
