/*
 * Describes one custom bus route as an xUtils table row that is also Serializable, so it can be
 * stored locally and carried in an Intent or Bundle. The full constructor sets every column except
 * ordered, which starts false, and derives peopleTotal from the two trip counts; the empty
 * constructor lets the ORM create instances when it reads rows. Coordinates live in four double
 * columns and become LatLng objects only through getFromLatLng and getToLatLng.
 */
package com.dk.qingdaobus.customize;

import com.amap.api.maps.model.LatLng;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 定制公交线路（本地表，初始数据来自 FakeData）
 */
@Table(name = "CustomizeRouteModel")
public class CustomizeRouteModel implements Serializable {
    /**
     * autoGen is false, so the database does not assign ids: each row keeps the id passed to the
     * constructor, and as the primary key it must differ between routes.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    //类型：0 预约，1 订购，2 招募
    @Column(name = "type")
    private int type;
    //线路名称
    @Column(name = "routeName")
    private String routeName;
    //车牌号
    @Column(name = "busName")
    private String busName;
    //起点
    @Column(name = "fromName")
    private String fromName;
    @Column(name = "fromRoad")
    private String fromRoad;
    /**
     * Latitude and longitude are kept as separate doubles; getFromLatLng combines them in that
     * order.
     */
    @Column(name = "fromLat")
    private double fromLat;
    @Column(name = "fromLng")
    private double fromLng;
    //终点
    @Column(name = "toName")
    private String toName;
    @Column(name = "toRoad")
    private String toRoad;
    /**
     * The end point's pair mirrors the start's and feeds getToLatLng.
     */
    @Column(name = "toLat")
    private double toLat;
    @Column(name = "toLng")
    private double toLng;
    @Column(name = "month")
    private String month;
    @Column(name = "year")
    private String year;
    //去程、回程发车时间
    @Column(name = "timeLeave")
    private String timeLeave;
    @Column(name = "timeReturn")
    private String timeReturn;
    //去程、回程车辆数
    @Column(name = "busLeave")
    private int busLeave;
    @Column(name = "busReturn")
    private int busReturn;
    //去程、回程人数
    @Column(name = "peopleLeave")
    private int peopleLeave;
    @Column(name = "peopleReturn")
    private int peopleReturn;
    /**
     * Set once from peopleLeave + peopleReturn in the full constructor and changed afterwards only
     * through setPeopleTotal, so it can drift from the sum: with 12 out and 8 back it starts at
     * 20, and setPeopleLeave(15) leaves it at 20.
     */
    @Column(name = "peopleTotal")
    private int peopleTotal;
    //累计人数
    @Column(name = "peopleSum")
    private int peopleSum;
    //距结束的小时数
    @Column(name = "endHour")
    private int endHour;
    //行程时间（分钟）
    @Column(name = "time")
    private int time;
    //行程距离（公里）
    @Column(name = "distance")
    private float distance;
    //票价（元）
    @Column(name = "price")
    private int price;
    //是否已结束
    @Column(name = "ended")
    private boolean ended;
    //是否已预约/订购/报名
    @Column(name = "ordered")
    private boolean ordered;

    /**
     * Leaves every field at its default of zero, false or null.
     */
    public CustomizeRouteModel() {
    }

    /**
     * Each end's coordinates are passed latitude before longitude, and there is no parameter for
     * peopleTotal or ordered.
     */
    public CustomizeRouteModel(int id, int type, String routeName, String busName,
                               String fromName, String fromRoad, double fromLat, double fromLng,
                               String toName, String toRoad, double toLat, double toLng,
                               String month, String year, String timeLeave, String timeReturn,
                               int busLeave, int busReturn, int peopleLeave, int peopleReturn, int peopleSum,
                               int endHour, int time, float distance, int price, boolean ended) {
        this.id = id;
        this.type = type;
        this.routeName = routeName;
        this.busName = busName;
        this.fromName = fromName;
        this.fromRoad = fromRoad;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.toName = toName;
        this.toRoad = toRoad;
        this.toLat = toLat;
        this.toLng = toLng;
        this.month = month;
        this.year = year;
        this.timeLeave = timeLeave;
        this.timeReturn = timeReturn;
        this.busLeave = busLeave;
        this.busReturn = busReturn;
        this.peopleLeave = peopleLeave;
        this.peopleReturn = peopleReturn;
        // 总人数初始为去程加回程
        this.peopleTotal = peopleLeave + peopleReturn;
        this.peopleSum = peopleSum;
        this.endHour = endHour;
        this.time = time;
        this.distance = distance;
        this.price = price;
        this.ended = ended;
    }

    public int getType() {
        return type;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getBusName() {
        return busName;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromRoad() {
        return fromRoad;
    }

    public String getToName() {
        return toName;
    }

    public String getToRoad() {
        return toRoad;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getTimeLeave() {
        return timeLeave;
    }

    public void setTimeLeave(String timeLeave) {
        this.timeLeave = timeLeave;
    }

    public String getTimeReturn() {
        return timeReturn;
    }

    public void setTimeReturn(String timeReturn) {
        this.timeReturn = timeReturn;
    }

    public int getBusLeave() {
        return busLeave;
    }

    public int getBusReturn() {
        return busReturn;
    }

    /**
     * Computed on each call, unlike peopleTotal, so it always matches the two bus counts.
     */
    public int getBusTotal() {
        return busLeave + busReturn;
    }

    public int getPeopleLeave() {
        return peopleLeave;
    }

    public void setPeopleLeave(int peopleLeave) {
        this.peopleLeave = peopleLeave;
    }

    public int getPeopleReturn() {
        return peopleReturn;
    }

    public void setPeopleReturn(int peopleReturn) {
        this.peopleReturn = peopleReturn;
    }

    public int getPeopleTotal() {
        return peopleTotal;
    }

    public void setPeopleTotal(int peopleTotal) {
        this.peopleTotal = peopleTotal;
    }

    public int getPeopleSum() {
        return peopleSum;
    }

    public void setPeopleSum(int peopleSum) {
        this.peopleSum = peopleSum;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }

    public int getPrice() {
        return price;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    /**
     * A new LatLng is built from the stored columns on each call.
     */
    public LatLng getFromLatLng() {
        return new LatLng(fromLat, fromLng);
    }

    public LatLng getToLatLng() {
        return new LatLng(toLat, toLng);
    }
}
