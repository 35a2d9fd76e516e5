package com.amap.api.services.busline;

/**
 * Stand-in for the AMap search SDK's BusLineQuery (the vendor's SDK is not served): which line to
 * look up, and in which city.
 */
public class BusLineQuery {
    final String query;
    final SearchType type;
    final String city;

    public BusLineQuery(String query, SearchType type, String city) {
        this.query = query;
        this.type = type;
        this.city = city;
    }

    public enum SearchType {
        BY_LINE_ID
    }
}
