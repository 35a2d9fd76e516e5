/*
 * Records one search history item as a searchrecord row and as a Parcelable for passing between
 * Android components. It holds the item's id, name, type, coordinates and sub-route flag, and when
 * it was last clicked. The click time is formatted from a Date into zero-padded yyyy-MM-dd
 * HH:mm:ss text, so stored values compare in time order as plain strings. writeToParcel and the
 * Parcel constructor move the fields in the same order.
 */
package com.dk.qingdaobus.bean.dbmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "searchrecord")
public class SearchRecord implements Parcelable {
    /**
     * 主键
     **/
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    /**
     * 项ID
     **/
    @Column(name = "ItemID")
    private String ItemID;
    /**
     * 项名称
     */
    @Column(name = "ItemName")
    private String ItemName;

    /**
     * 项类型
     **/
    @Column(name = "ItemType")
    private String ItemType;


    /**
     * 最后一次点击
     */
    @Column(name = "LastClickTime")
    private String LastClickTime;


    /**
     * 选中地点的纬度
     */
    @Column(name = "Latitude")
    private double Latitude;
    /**
     * 选中地点的经度
     **/
    @Column(name = "Longitude")
    private double Longitude;


    @Column(name = "IsHaveSubRouteCombine")
    private String IsHaveSubRouteCombine;




    public SearchRecord(String itemID, String itemName, String itemType, Date lastClickTime, double latitude, double longitude, String isHaveSubRouteCombine) {
        // The Date is turned into text at once, so the stored value is fixed when the object is
        // built.
        ItemID = itemID;
        /**
         * 项名称
         */
        ItemName = itemName;

        /**
         * 项类型**/
        ItemType = itemType;

        /**
         * 最后一次点击 ：yyyy-MM-dd HH:mm:ss
         */
        LastClickTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(lastClickTime);


        /**
         * 选中地点的纬度*/

        Latitude = latitude;
        /**
         * 选中地点的经度*
         **/
        Longitude = longitude;

        IsHaveSubRouteCombine=isHaveSubRouteCombine;


    }

    /**
     * Lets the ORM create instances when reading rows.
     */
    public SearchRecord() {

    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    /**
     * Returns the formatted text, while the setter takes a Date, so a value read here cannot be
     * passed back to it.
     */
    public String getLastClickTime() {
        return LastClickTime;
    }


    /**
     * A fresh SimpleDateFormat per call avoids sharing one, since that class is not safe to use
     * from several threads at once.
     */
    public void setLastClickTime(Date currentDate) {
        this.LastClickTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(currentDate);
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SearchRecord(Parcel) exactly. A new field
        // has to go in at the same position in both.
        dest.writeInt(this._id);
        dest.writeString(this.ItemID);
        dest.writeString(this.ItemName);
        dest.writeString(this.ItemType);
        dest.writeString(this.LastClickTime);
        dest.writeDouble(this.Latitude);
        dest.writeDouble(this.Longitude);
        dest.writeString(this.IsHaveSubRouteCombine);
    }


    /**
     * Android finds this public static field by its name, CREATOR, to rebuild objects from a
     * parcel.
     */
    public static final Parcelable.Creator<SearchRecord> CREATOR = new Parcelable.Creator<SearchRecord>() {
        @Override
        public SearchRecord createFromParcel(Parcel source) {
            return new SearchRecord( source);
        }

        @Override
        public SearchRecord[] newArray(int size) {
            return new SearchRecord[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote. _id is included, so the rebuilt object still refers
     * to its row.
     */
    public SearchRecord(Parcel in) {
       this._id=in.readInt();
        this.ItemID =in.readString();
        this.ItemName=in.readString();
        this.ItemType=in.readString();
        this.LastClickTime = in.readString();
        this.Latitude=in.readDouble();
        this.Longitude=in.readDouble();
        this.IsHaveSubRouteCombine=in.readString();

    }


    /**
     * Held as a String, as in RouteBean, with no conversion.
     */
    public String getIsHaveSubRouteCombine() {
        return IsHaveSubRouteCombine;
    }

    public void setIsHaveSubRouteCombine(String isHaveSubRouteCombine) {
        IsHaveSubRouteCombine = isHaveSubRouteCombine;
    }
}
