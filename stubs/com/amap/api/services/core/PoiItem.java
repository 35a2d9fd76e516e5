package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiItem (the vendor's SDK is not served): a place found by a
 * search, or made by the app; goes through Intents.
 */
public class PoiItem implements Parcelable {
    /**
     * The id is kept and parcelled but has no getter in this stub, whereas the SDK's PoiItem
     * returns it from getPoiId.
     */
    final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    String adName;
    private int distance = -1;
    private String tel;
    private String typeDes;
    private String email;
    private String website;
    private String postcode;
    private List<Photo> photos = new ArrayList<>();

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    /** Metres from the centre of the search; -1 when not searched around a centre. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /** "大类;小类". */
    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    /**
     * Email, website and postcode are stored and parcelled but cannot be read back here, unlike
     * the SDK's PoiItem, which has a getter for each.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    /** Never null. */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos == null ? new ArrayList<>() : photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedObject(point, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adName);
        dest.writeInt(distance);
        dest.writeString(tel);
        dest.writeString(typeDes);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(postcode);
        dest.writeTypedList(photos);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readTypedObject(LatLonPoint.CREATOR), in.readString(), in.readString());
            item.adName = in.readString();
            item.distance = in.readInt();
            item.tel = in.readString();
            item.typeDes = in.readString();
            item.email = in.readString();
            item.website = in.readString();
            item.postcode = in.readString();
            item.photos = in.createTypedArrayList(Photo.CREATOR);
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
