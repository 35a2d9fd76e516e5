/*
 * Holds one longitude/latitude pair and lets it be passed between Android components as a
 * Parcelable. writeToParcel writes longitude then latitude, the Parcel constructor reads them back
 * in that same order, and CREATOR hands that constructor to the framework.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理位置
 */
public class LocationPoint implements Parcelable {
	
	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	//经度
	private double Longitude;
	//纬度
	private double Latitude;

	/**
	 * Arguments are longitude then latitude, the reverse of the LocationPointNew constructor.
	 */
	public LocationPoint(double longitude, double latitude) {
		this.Longitude = longitude;
		this.Latitude = latitude;
	}

    /**
     * Must read the two doubles in the order writeToParcel writes them; swapping them silently
     * exchanges the coordinates.
     */
    public LocationPoint(Parcel in) {
        this.Longitude = in.readDouble();
        this.Latitude = in.readDouble();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(Longitude);
		dest.writeDouble(Latitude);
	}

	public static final Creator<LocationPoint> CREATOR = new Creator<LocationPoint>() {
        @Override
        public LocationPoint createFromParcel(Parcel in) {
            return new LocationPoint(in);
        }

        @Override
        public LocationPoint[] newArray(int size) {
            return new LocationPoint[size];
        }
    };
}
