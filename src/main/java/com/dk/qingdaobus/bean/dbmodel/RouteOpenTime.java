/*
 * Pairs a RouteID with an OpenTimes count in the RouteOpenTime table, under a generated _id.
 */
package com.dk.qingdaobus.bean.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RouteOpenTime")
public class RouteOpenTime {
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    @Column(name = "RouteID")
    private String RouteID;
    /**
     * A new object starts at 0. Raising the count and saving it is left to whoever uses the
     * object.
     */
    @Column(name = "OpenTimes")
    private int OpenTimes;

    /**
     * _id can be read but has no setter.
     */
    public int get_id() {
        return _id;
    }

    public String getRouteID() {
        return RouteID;
    }

    public void setRouteID(String routeID) {
        RouteID = routeID;
    }

    public int getOpenTimes() {
        return OpenTimes;
    }

    public void setOpenTimes(int openTimes) {
        OpenTimes = openTimes;
    }
}
