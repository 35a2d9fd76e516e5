/*
 * Holds one real-time arrival entry for a bus: the vehicle, the station it is heading for, the
 * estimated time, the remaining stop count, seats, congestion, weather and distance. Only getters
 * and setters are defined. The coded values (weather, last-stop flag, love-bus flag) stay as raw
 * numbers or strings and are not interpreted here.
 */
package com.dk.qingdaobus.bean;

/**
 * 实时公交
 */
public class RealTimeInfo {
	// 车牌号
	private String BusID;
	// 车牌名
	private String BusName;
	// 站名
	private String ArriveStaName;
	// 预计到站时间(XX分钟)
	private String ArriveTime;
	// 车辆汇报时间
	private String SendTime;
	// 车辆位置
	private LocationPoint BusPostion;
	// 站点ID
	private String StationID;
	// 还有几站
	private int RunTime;
	// 是否最后一站(0为远离，1为进站)
	private int ISLast;
	// 余座数
	private int SpaceNum;
	// 区段拥堵程度
	private String Areaconglevel;
	// 车辆型号
	private String Productid;
	// 当前站天气 （0晴1多云2阴3阵雨4雨5暴雨6阵雪7大雪8雾9雷阵雨）
	private String ForeCastInfo1;
	// 未来站天气（0晴1多云2阴3阵雨4雨5暴雨6阵雪7大雪8雾9雷阵雨）
	private String ForeCastInfo2;
	// 当前站气温
	private String Temperature;
	// 距离当前站距离
	private String Distance;
	// 线路ID
	private String SubRouteID;
	// 是否样本爱心车（0为否，1为是）
	private String islovebus;

	public String getBusID() {
		return BusID;
	}

	public void setBusID(String busID) {
		BusID = busID;
	}

	public String getBusName() {
		return BusName;
	}

	public void setBusName(String busName) {
		BusName = busName;
	}

	public String getArriveStaName() {
		return ArriveStaName;
	}

	public void setArriveStaName(String arriveStaName) {
		ArriveStaName = arriveStaName;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}

	/**
	 * Returns the nested LocationPoint as is, so it is null when no position was set.
	 */
	public LocationPoint getBusPostion() {
		return BusPostion;
	}

	public void setBusPostion(LocationPoint busPostion) {
		BusPostion = busPostion;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public int getSpaceNum() {
		return SpaceNum;
	}

	public void setSpaceNum(int spaceNum) {
		SpaceNum = spaceNum;
	}

	/**
	 * Holds the stop count described by the field note; as an int, an unset value reads as 0.
	 */
	public int getRunTime() {
		return RunTime;
	}

	public void setRunTime(int runTime) {
		RunTime = runTime;
	}

	/**
	 * An int code where, per the field note, 0 means moving away and 1 means arriving; 0 is also
	 * what an unset field returns, so the two cases cannot be told apart.
	 */
	public int getISLast() {
		return ISLast;
	}

	public void setISLast(int iSLast) {
		ISLast = iSLast;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	/**
	 * Returns the weather code as a string, e.g. "3"; no mapping to a description is done here.
	 */
	public String getForeCastInfo1() {
		return ForeCastInfo1;
	}

	public void setForeCastInfo1(String foreCastInfo1) {
		ForeCastInfo1 = foreCastInfo1;
	}

	public String getForeCastInfo2() {
		return ForeCastInfo2;
	}

	public void setForeCastInfo2(String foreCastInfo2) {
		ForeCastInfo2 = foreCastInfo2;
	}

	/**
	 * Reads and writes the field Areaconglevel; the accessor spelling differs from the field, and
	 * Gson by default keys on the field name.
	 */
	public String getAreaCongLevel() {
		return Areaconglevel;
	}

	public void setAreaCongLevel(String areaCongLevel) {
		Areaconglevel = areaCongLevel;
	}

	public String getProductid() {
		return Productid;
	}

	public void setProductid(String productid) {
		Productid = productid;
	}

	public String getTemperature() {
		return Temperature;
	}

	public void setTemperature(String temperature) {
		Temperature = temperature;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getSubRouteID() {
		return SubRouteID;
	}

	public void setSubRouteID(String subRouteID) {
		SubRouteID = subRouteID;
	}

	public String getIslovebus() {
		return islovebus;
	}

	public void setIslovebus(String islovebus) {
		this.islovebus = islovebus;
	}

}
