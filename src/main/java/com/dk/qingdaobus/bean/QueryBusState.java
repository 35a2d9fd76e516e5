/*
 * Carries one vehicle's status (identifiers, route and direction, driver, shift details, position
 * and report time) and parses a JSON array of such records with Gson. Field names are the JSON
 * keys, so their exact spelling and capitalization must match what the server sends, including odd
 * ones such as Rundirtion.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 车辆状态信息
 */
public class QueryBusState {
	//公交ID
	private String Busid;
	//车牌号
	private String BusName;
	//线路名称
	private String Routename;
	//方向
	private String Rundirtion;
	// 司机编号
	private String Driver;
	//班线
	private String OnoffworkInfo;
	//班次信息
	private String CurrShiftInfo;
	//下一班次信息
	private String NextShiftInfo;

	/**
	 * Filled from the JSON key Longitude; stays 0.0 when the key is absent, which cannot be told
	 * apart from a real zero.
	 */
	private double Longitude;

	/**
	 * Same rule as Longitude: JSON key Latitude, 0.0 when missing.
	 */
	private double Latitude;

	// 时间
	private String Actdatetime;

	// 车辆类型
	private String Productid;

	public String getBusid() {
		return Busid;
	}

	public void setBusid(String busid) {
		Busid = busid;
	}

	public String getBusName() {
		return BusName;
	}

	public void setBusName(String busName) {
		BusName = busName;
	}

	public String getRoutename() {
		return Routename;
	}

	public void setRoutename(String routename) {
		Routename = routename;
	}

	/**
	 * Returns the direction exactly as sent; no mapping to a code or enum is applied.
	 */
	public String getRundirtion() {
		return Rundirtion;
	}

	public void setRundirtion(String rundirtion) {
		Rundirtion = rundirtion;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public String getOnoffworkInfo() {
		return OnoffworkInfo;
	}

	public void setOnoffworkInfo(String onoffworkInfo) {
		OnoffworkInfo = onoffworkInfo;
	}

	public String getCurrShiftInfo() {
		return CurrShiftInfo;
	}

	public void setCurrShiftInfo(String currShiftInfo) {
		CurrShiftInfo = currShiftInfo;
	}

	public String getNextShiftInfo() {
		return NextShiftInfo;
	}

	public void setNextShiftInfo(String nextShiftInfo) {
		NextShiftInfo = nextShiftInfo;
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

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public String getActdatetime() {
		return Actdatetime;
	}

	public void setActdatetime(String actdatetime) {
		Actdatetime = actdatetime;
	}

	public String getProductid() {
		return Productid;
	}

	public void setProductid(String productid) {
		Productid = productid;
	}

	/**
	 * 解析multi json串
	 *
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static List<QueryBusState> analysisJson(String json) throws Exception {
		// Needs a top-level JSON array: an object throws JsonSyntaxException, a JSON null returns
		// null, and an empty array returns an empty list.
		Gson gson = new Gson();
		List<QueryBusState> list = gson.fromJson(json,
				new TypeToken<List<QueryBusState>>() {
				}.getType());
		if (list != null) {
			return list;
		} else {
			return null;
		}
	}
}
