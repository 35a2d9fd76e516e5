package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AMap search SDK's Photo (the vendor's SDK is not served): a picture of a place.
 */
public class Photo implements Parcelable {
    /**
     * The title is stored and parcelled, but unlike the SDK's Photo, which has getTitle, no getter
     * here reads it back.
     */
    private String title;
    private String url;

    public Photo() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            Photo photo = new Photo();
            photo.title = in.readString();
            photo.url = in.readString();
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
