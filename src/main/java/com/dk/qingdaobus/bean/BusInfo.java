/*
 * Plain holder for one vehicle's live status, with route, direction, driver, duty and shift
 * details and a position fix, each kept as a string. No parsing happens here, so whoever fills it
 * must convert the coordinate and time strings before using them as numbers or dates.
 */
package com.dk.qingdaobus.bean;

public class BusInfo {
	
	private String Busid;//车辆ID
	private String BusName;//车辆名称
	private String Routename;//线路名称
	private String Rundirtion;//线路方向
	private String Driver;//司机信息
	private String OnoffworkInfo ; //在岗情况
	private String CurrShiftInfo ; //当次班次情况
	private String NextShiftInfo ; //下次班次情况
	/**
	 * Longitude and latitude are strings here, while BusinessDistrictInfo and LocationLonLat hold
	 * doubles, so values copied between them need conversion.
	 */
	private String Longitude ;//车辆当前经度
	private String Latitude;//车辆当前纬度
	private String Actdatetime;//当前采集的时间
	/**
	 * Productid also appears on BusRealTimeInfo, so the two classes can carry the same value.
	 */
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
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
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

	
	


}
