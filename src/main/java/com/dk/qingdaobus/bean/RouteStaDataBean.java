/*
 * Describes one route with its segments, parses a JSON array of routes with Gson, and is
 * Parcelable so a route can be passed between Android components. writeToParcel writes the four
 * strings and then the segment list, and the Parcel constructor reads them back in that order.
 * CREATOR connects that constructor to the framework.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 线路站点数据
 */
public class RouteStaDataBean implements Parcelable {
    //是否新数据，0：离线数据，1：最新数据
    private String IsNewData;
    //线路ID
    private String RouteID;
    //线路名称
    private String RouteName;
    //线路分类(本地公交,旅游公交..)
    private String RouteType;
    //线路段
    private List<SegmentBean> SegmentList;

    public String getIsNewData() {
        return IsNewData;
    }

    public void setIsNewData(String isNewData) {
        IsNewData = isNewData;
    }

    public String getRouteID() {
        return RouteID;
    }

    public void setRouteID(String routeID) {
        RouteID = routeID;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getRouteType() {
        return RouteType;
    }

    public void setRouteType(String routeType) {
        RouteType = routeType;
    }

    public List<SegmentBean> getSegmentList() {
        return SegmentList;
    }

    public void setSegmentList(List<SegmentBean> segmentList) {
        SegmentList = segmentList;
    }

    /**
     * 解析JSON串
     *
     * @return
     * @throws Exception
     */
    public static List<RouteStaDataBean> analysisJson(String json) throws Exception {
        // Needs a top-level JSON array; each element's SegmentList key becomes a List of
        // SegmentBean. A JSON null returns null, and malformed input throws JsonSyntaxException.
        Gson gson = new Gson();
        List<RouteStaDataBean> result = gson.fromJson(json,
                new TypeToken<List<RouteStaDataBean>>() {

                }.getType());
        if (result != null) {
            return result;
        } else {
            return null;
        }
    }


    /**
     * 构造函数
     */
    public RouteStaDataBean() {
    }

    /**
     * Must read in the same order writeToParcel writes; readArrayList rebuilds the list from the
     * parcel using the class loader it is given.
     */
    public RouteStaDataBean(Parcel parcel) {
        this.IsNewData = parcel.readString();
        this.RouteID = parcel.readString();
        this.RouteName = parcel.readString();
        this.RouteType = parcel.readString();
        this.SegmentList = parcel.readArrayList(StationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(IsNewData);
        out.writeString(RouteID);
        out.writeString(RouteName);
        out.writeString(RouteType);
        // writeList handles each element by its runtime type, so every SegmentBean has to be a
        // value Parcel can write, or this call throws at runtime.
        out.writeList(SegmentList);
    }

    public static final Creator<RouteStaDataBean> CREATOR = new Creator<RouteStaDataBean>() {
        public RouteStaDataBean createFromParcel(Parcel in) {
            return new RouteStaDataBean(in);
        }

        public RouteStaDataBean[] newArray(int size) {
            return new RouteStaDataBean[size];
        }

    };

}
