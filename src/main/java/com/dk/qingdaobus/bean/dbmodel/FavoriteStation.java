/*
 * Keeps favourite bus stations in the favoritestation table, matched by route id and station id,
 * with static helpers that look them up and toggle them through DbUtil's database manager.
 * getFavoriteStation does the lookup and isFavoriteStation wraps it. triggerFavoriteStation reads
 * the state before and after its change to decide whether the change took effect. Database errors
 * are printed and swallowed, so callers learn of them only through return values.
 */
package com.dk.qingdaobus.bean.dbmodel;

import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.util.DbUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@Table(name = "favoritestation")
public class FavoriteStation {
    /**
     * A generated key. The String columns start as "" and the coordinates as 0, so a partly filled
     * object has no nulls there, except RouteName and SegmentName.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    /**
     * 站点Id*
     */
    @Column(name = "StationID")
    private String StationID = "";

    /**
     * 站点名称
     */
    @Column(name = "StationName")
    private String StationName = "";

    /**
     * 站点编号*
     */
    @Column(name = "StationNO")
    private String StationNO = "";

    /**
     * 经度*
     */
    @Column(name = "lon")
    private double lon = 0.00;

    /**
     * 纬度*
     */
    @Column(name = "lat")
    private double lat = 0.00;

    /**
     * 站点说明*
     */
    @Column(name = "StationMemo")
    private String StationMemo = "";


    /**
     * RouteID*
     */
    @Column(name = "RouteID")
    private String RouteID = "";

    /**
     * SubRouteID*
     */
    @Column(name = "SubRouteID")
    private String SubRouteID = "";

    /**
     * SegmentID*
     */
    @Column(name = "SegmentID")
    private String SegmentID = "";

    /**
     * RouteName*
     */
    @Column(name = "RouteName")
    private String RouteName;

    /**
     * SegmentName*
     */
    @Column(name = "SegmentName")
    private String SegmentName;


    /**
     * Fills every column except _id, RouteName and SegmentName. The parameters take lat before
     * lon.
     */
    public FavoriteStation(String stationID, String stationNO, String stationName, String stationMemo, double lat, double lon, String RouteID, String subRouteID, String segmentID) {

        this.lat = lat;

        this.lon = lon;

        this.RouteID = RouteID;

        this.SegmentID = segmentID;

        this.StationID = stationID;

        this.StationMemo = stationMemo;

        this.StationName = stationName;

        this.StationNO = stationNO;

        this.SubRouteID = subRouteID;


    }

    /**
     * Lets the ORM create instances from rows, and lets triggerFavoriteStation fill one by
     * setters.
     */
    public FavoriteStation() {
    }

    /**
     * 判断当前站点是否已经收藏
     *
     * @return
     */
    public static boolean isFavoriteStation(String routeId, String stationId) {
        // Any row with both ids counts, and a failed query also gives false.
        return getFavoriteStation(routeId, stationId) != null;
    }

    /**
     * 当前站点的收藏记录，未收藏返回 null
     */
    public static FavoriteStation getFavoriteStation(String routeId, String stationId) {

        FavoriteStation fs = null;
        try {
            // findFirst yields null when no row matches. A DbException is printed and also leaves
            // null, so a failure looks the same as absence.
            fs = DbUtil.getInstance().getDbManager().selector(FavoriteStation.class)
                    .where("RouteID", "=", routeId)
                    .and("StationID", "=", stationId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return fs;
    }


    /**
     * 触发收藏或取消收藏站点
     *
     * @param RouteID
     * @param StationID
     * @param StationName
     * @param position 站点坐标
     * @return
     */
    public static boolean triggerFavoriteStation(String RouteID, String StationID, String StationName, LocationPoint position
    ) {
        // The state before the change decides between delete and insert, and is needed again to
        // judge success at the end.
        boolean before = isFavoriteStation(RouteID, StationID);
        if (before) {
            //如果存在，则取消收藏
            try {
                // Deletes every row with this route and station, so any duplicates go as well.
                DbUtil.getInstance().getDbManager().delete(FavoriteStation.class,
                        WhereBuilder.b("RouteID", "=", RouteID).and("StationID", "=", StationID) );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else

        {
            //如果不存在，则收藏
            try {
                // Only the route, station id, name and position are stored; the other ids stay "".
                FavoriteStation f = new FavoriteStation();
                f.setRouteID(RouteID);
                f.setStationID(StationID);
                f.setStationName(StationName);
                // position must not be null. A null one throws inside this try, the exception is
                // printed, and no row is saved.
                f.setLat(position.getLatitude());
                f.setLon(position.getLongitude());
                DbUtil.getInstance().getDbManager().save(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-reads the table rather than trusting the delete or save, because both swallow their
        // exceptions.
        boolean after = false;
        try {
            after = DbUtil.getInstance().getDbManager().selector(FavoriteStation.class)
                    .where("RouteID", "=", RouteID)
                    .and("StationID", "=", StationID)
                    .findFirst() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only when the state flipped. For example, before=true and after=false (removed)
        // gives true, while before=false and after=false (save failed) gives false.
        return before ? !after : after;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        this.StationID = stationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getStationNO() {
        return StationNO;
    }

    public void setStationNO(String stationNO) {
        StationNO = stationNO;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double Lon) {
        this.lon = Lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double Lat) {
        this.lat = Lat;
    }

    public String getStationMemo() {
        return StationMemo;
    }

    public void setStationMemo(String stationMemo) {
        this.StationMemo = stationMemo;
    }

    public String getRouteID() {
        return RouteID;
    }

    public void setRouteID(String RouteID) {
        this.RouteID = RouteID;
    }

    public String getSubRouteID() {
        return SubRouteID;
    }

    public void setSubRouteID(String SubRouteID) {
        this.SubRouteID = SubRouteID;
    }

    public String getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(String SegmentID) {
        this.SegmentID = SegmentID;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String RouteName) {
        this.RouteName = RouteName;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String SegmentName) {
        this.SegmentName = SegmentName;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
