/*
 * Holds an arrival reminder as a row of the arriveremind table: a route and a station, each kept
 * by id and by name, plus a NextNum count and an IsCombine flag. The class only stores and returns
 * these values and runs no queries of its own.
 */
package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "arriveremind")
public class ArriveRemind {

    // ‘id‘主键
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * A boolean column; a new object starts with false.
     */
    @Column(name="IsCombine")
    private boolean IsCombine;

    @Column(name = "RouteID")
    private String RouteID;
    @Column(name = "RouteName")
    private String RouteName;
    @Column(name = "StationID")
    private String StationID;
    @Column(name = "StationName")
    private String StationName;
    /**
     * An int, so a reminder built without setting it holds 0.
     */
    @Column(name = "NextNum")
    private int NextNum;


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

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public int getNextNum() {
        return NextNum;
    }

    public void setNextNum(int nextNum) {
        NextNum = nextNum;
    }

    /**
     * getId and setId expose the generated key, so a caller can keep it or set it to address an
     * existing row.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The accessor names come from the field name IsCombine, giving isIsCombine for the getter.
     */
    public boolean isIsCombine() {
        return IsCombine;
    }

    public void setIsCombine(boolean IsCombine) {
        this.IsCombine = IsCombine;
    }
}
