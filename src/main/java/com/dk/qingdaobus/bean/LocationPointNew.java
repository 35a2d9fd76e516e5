/*
 * Pairs a coordinate with a title and a second title; the coordinate lives in the inner
 * LatLngInfo, which the constructor builds from the latitude and longitude it is given.
 */
package com.dk.qingdaobus.bean;

/**
 * [地理位置]<BR>
 */
public class LocationPointNew {
    //地理位置
    private LatLngInfo LatLng;
    //标题
    private String Title;
    //二标题
    private String SecondTitle;

    /**
     * Takes latitude before longitude, unlike LocationPoint, and always builds a fresh LatLngInfo
     * tied to this instance.
     */
    public LocationPointNew(double lat, double lon, String title, String secondTitle) {
        this.LatLng = new LatLngInfo(lat, lon);
        this.Title = title;
        this.SecondTitle = secondTitle;
    }

    public LatLngInfo getLatLng() {
        return LatLng;
    }

    public void setLatLng(LatLngInfo latLng) {
        LatLng = latLng;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSecondTitle() {
        return SecondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        SecondTitle = secondTitle;
    }

    //地理位置
    public class LatLngInfo
    {
        //纬度
        private double Latitude;
        //经度
        private double Longitude;

        /**
         * LatLngInfo is a non-static inner class, so every instance holds a reference to an
         * enclosing LocationPointNew and can only be created through one; arguments are latitude
         * then longitude.
         */
        public LatLngInfo(double lat, double lon) {
            this.Latitude = lat;
            this.Longitude = lon;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }
    }

}
