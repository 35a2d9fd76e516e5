/*
 * Describes a bus route both as a row of the route table and as an element of the RouteList array
 * in a JSON response. analysisJson parses the response with org.json, takes RouteList and hands it
 * to Gson. Gson fills objects by Java field name, so the JSON keys must be RouteID, RouteName,
 * RouteMemos and IsHaveSubRouteCombine, not the lowercase column names. Serializable lets
 * instances be written out whole.
 */
package com.dk.qingdaobus.bean.dbmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 公交线路
 */
@Table(name = "route")
public class RouteBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    /**
     * 线路ID
     */
    @Column(name = "routeid")
    private String RouteID;

    /**
     * 线路名称
     */
    @Column(name = "routename")
    private String RouteName;

    /**
     * 线路说明可能为空
     */
    @Column(name = "routememos")
    private String RouteMemos;
    /**
     * 是否有可组合的子线路
     */
    @Column(name = "IsHaveSubRouteCombine")
    private String IsHaveSubRouteCombine;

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

    /**
     * @param jsonStr Json字串
     * @return 公交线路（不含线路走向）
     * @throws Exception
     * @Description <b>方法描述：</b>解析jsonStr
     */
    public static List<RouteBean> analysisJson(String jsonStr) throws Exception {
        // Throws if jsonStr is not a JSON object.
        JSONObject jobj = new JSONObject(jsonStr);
        // org.json's get throws when RouteList is absent, and the cast throws if the value is not
        // an array. Both exceptions reach the caller.
        JSONArray jArr = (JSONArray) jobj.get("RouteList");
        // An empty array returns null rather than an empty list, so callers must handle null.
        if (jArr != null && jArr.length() > 0) {
            Gson g = new Gson();
            // The anonymous TypeToken subclass keeps the List<RouteBean> element type that erasure
            // would otherwise lose.
            Type type = new TypeToken<List<RouteBean>>() {
            }.getType();
            // Gson parses the array's text form. Parsed objects keep _id at 0 unless the JSON
            // carries an _id key.
            return g.fromJson(jArr.toString(), type);
        }
        return null;
    }

    public String getRouteMemos() {
        return RouteMemos;
    }

    public void setRouteMemos(String routeMemos) {
        RouteMemos = routeMemos;
    }

    /**
     * Kept as a String exactly as received; nothing converts it to a boolean.
     */
    public String getIsHaveSubRouteCombine() {
        return IsHaveSubRouteCombine;
    }

    public void setIsHaveSubRouteCombine(String isHaveSubRouteCombine) {
        IsHaveSubRouteCombine = isHaveSubRouteCombine;
    }
}
