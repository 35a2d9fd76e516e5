/*
 * Holds the real-time state of one bus relative to a station: identifiers, arrival time, arrival
 * and next-station text, and a position object, with plain accessors and no parsing of its own.
 */
package com.dk.qingdaobus.bean;

public  class BusRealTimeInfo {
	
	private String BusID;
	private String BusName;
	private String StationID;
	private String ArriveTime; 
    private String ArriveStaInfo; 
    private String NextStaInfo;
    private String Productid;

    /**
     * The position is held as a nested object, unlike the separate coordinate strings in BusInfo.
     */
    private LocationPoint BusPostion;
    
	
	/**
	 * This no-argument constructor is the only one, so instances start with every field null.
	 */
	public BusRealTimeInfo() {
		super();
	}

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

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}

	public String getArriveStaInfo() {
		return ArriveStaInfo;
	}

	public void setArriveStaInfo(String arriveStaInfo) {
		ArriveStaInfo = arriveStaInfo;
	}

	public String getNextStaInfo() {
		return NextStaInfo;
	}

	public void setNextStaInfo(String nextStaInfo) {
		NextStaInfo = nextStaInfo;
	}

	public String getProductid() {
		return Productid;
	}

	public void setProductid(String productid) {
		Productid = productid;
	}

	public LocationPoint getBusPostion() {
		return BusPostion;
	}

	public void setBusPostion(LocationPoint busPostion) {
		BusPostion = busPostion;
	}

}
