package com.amap.api.services.weather;

/**
 * Stand-in for the AMap search SDK's LocalWeatherForecastResult (the vendor's SDK is not served):
 * the app asks for live weather only, so this never carries a forecast.
 */
public class LocalWeatherForecastResult {
}
