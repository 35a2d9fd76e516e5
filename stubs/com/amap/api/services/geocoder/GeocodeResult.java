package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult (the vendor's SDK is not served): the result of
 * a forward geocode, which the app never asks for.
 */
public class GeocodeResult {
}
