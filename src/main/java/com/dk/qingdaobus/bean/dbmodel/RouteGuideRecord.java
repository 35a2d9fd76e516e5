/*
 * Stores one route-guide trip in the routeguiderecord table: a start and an end point, each with a
 * title and a longitude/latitude pair, plus the time it was last clicked. The class only holds
 * these values and does no ordering or pruning itself.
 */
package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "routeguiderecord")
public class RouteGuideRecord {
    /**
     * The generated id has no accessor, so a record read back cannot be addressed by key through
     * this class.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * 起点标题
     */
    @Column(name = "fromtitle")
    private String FromTitle;
    /***
     *  终点标题
     */
    @Column(name = "totitle")
    private String ToTitle;
    /**
     * 起点经度
     */
    @Column(name = "fromlongitude")
    private double FromLongitude;
    /**
     * 起点纬度
     */
    @Column(name = "fromlatitude")
    private double FromLatitude;
    /**
     * 终点经度
     */
    @Column(name = "tolongitude")
    private double ToLongitude;
    /**
     * 终点纬度
     */
    @Column(name = "tolatitude")
    private double ToLatitude;
    /**
     * 上次点击时间
     */
    @Column(name = "lastclicktime")
    private String LastClickTime;

    public String getFromTitle() {
        return FromTitle;
    }

    public void setFromTitle(String fromTitle) {
        FromTitle = fromTitle;
    }

    public String getToTitle() {
        return ToTitle;
    }

    public void setToTitle(String toTitle) {
        ToTitle = toTitle;
    }

    /**
     * Coordinates are separate doubles. An unset one reads as 0.0, which is a valid coordinate
     * rather than a marker for "missing".
     */
    public double getFromLongitude() {
        return FromLongitude;
    }

    public void setFromLongitude(double fromLongitude) {
        FromLongitude = fromLongitude;
    }

    public double getFromLatitude() {
        return FromLatitude;
    }

    public void setFromLatitude(double fromLatitude) {
        FromLatitude = fromLatitude;
    }

    public double getToLatitude() {
        return ToLatitude;
    }

    public void setToLatitude(double toLatitude) {
        ToLatitude = toLatitude;
    }

    public double getToLongitude() {
        return ToLongitude;
    }

    public void setToLongitude(double toLongitude) {
        ToLongitude = toLongitude;
    }

    /**
     * Stored as text with no format imposed here, so SQLite compares and sorts this column as
     * strings.
     */
    public String getLastClickTime() {
        return LastClickTime;
    }

    public void setLastClickTime(String lastClickTime) {
        LastClickTime = lastClickTime;
    }
}
