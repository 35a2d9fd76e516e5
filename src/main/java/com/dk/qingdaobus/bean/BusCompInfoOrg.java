/*
 * Holds one notice tied to a route and station, with title, content and two release-time strings,
 * and turns a JSON array into a list of them with Gson. Field names double as the JSON keys, so
 * renaming a field breaks parsing.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BusCompInfoOrg {
	
	   private String ID ;
       private String Title;
       private String Content;
       private String RealeaseTime;
       /**
        * Both release times stay raw strings; no date parsing happens in this class.
        */
       private String RealeaseRealTime;
       private String RouteID ;
       private String StationID ;
       private String RouteName ;
       private String StationName ;
	
	
       
       public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getRealeaseTime() {
		return RealeaseTime;
	}
	public void setRealeaseTime(String realeaseTime) {
		RealeaseTime = realeaseTime;
	}
	public String getRealeaseRealTime() {
		return RealeaseRealTime;
	}
	public void setRealeaseRealTime(String realeaseRealTime) {
		RealeaseRealTime = realeaseRealTime;
	}
	public String getRouteID() {
		return RouteID;
	}
	public void setRouteID(String routeID) {
		RouteID = routeID;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		StationName = stationName;
	}
	
    /**
     * The TypeToken keeps the element type, so Gson builds BusCompInfoOrg objects instead of
     * generic maps; null or empty input gives null, and malformed JSON throws.
     */
    public static ArrayList<BusCompInfoOrg> analysisJson(String jsonstr) throws Exception{
		
    	
		 ArrayList<BusCompInfoOrg> busStationList;
		 busStationList = new Gson().fromJson(jsonstr,
				           new TypeToken<ArrayList<BusCompInfoOrg>>(){}.getType());
				 
		 // Both branches return the Gson result unchanged, so callers must still check for null.
		 if(busStationList ==null)
		 {
		   return null;
		 
		 }
		 else
		 {
	     return busStationList;
		 
		 }
	}
	
	

}
