/*
 * Holds a route name and description with two lists of segments, one for the up direction and one
 * for down, each with its own id and description, and parses one such object from JSON with Gson.
 * The fields are declared after the accessors; their order does not affect parsing.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Linemoment {
	private String SegdownmID;

    public String getSegdownmID() {
		return SegdownmID;
	}

	public void setSegdownmID(String segdownmID) {
		SegdownmID = segdownmID;
	}

	public String getSegupmID() {
		return SegupmID;
	}

	public void setSegupmID(String segupmID) {
		SegupmID = segupmID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String routeName) {
		RouteName = routeName;
	}

	public String getLineMDescript() {
		return LineMDescript;
	}

	public void setLineMDescript(String lineMDescript) {
		LineMDescript = lineMDescript;
	}

	public String getSegmomentUpDescript() {
		return SegmomentUpDescript;
	}

	public void setSegmomentUpDescript(String segmomentUpDescript) {
		SegmomentUpDescript = segmomentUpDescript;
	}

	public List<Segmoment> getSegupmList() {
		return SegupmList;
	}

	public void setSegupmList(List<Segmoment> segupmList) {
		SegupmList = segupmList;
	}

	public String getSegmomentDownDescript() {
		return SegmomentDownDescript;
	}

	public void setSegmomentDownDescript(String segmomentDownDescript) {
		SegmomentDownDescript = segmomentDownDescript;
	}

	public List<Segmoment> getSegdownmList() {
		return SegdownmList;
	}

	public void setSegdownmList(List<Segmoment> segdownmList) {
		SegdownmList = segdownmList;
	}

	private String SegupmID;
	private String RouteName;
	private String LineMDescript;
	
	private String SegmomentUpDescript;
	/**
	 * Gson reads the generic type from the field declaration, so each list element becomes a
	 * Segmoment without an extra type token.
	 */
	private List<Segmoment> SegupmList;
	
	private String SegmomentDownDescript;
	private List<Segmoment> SegdownmList;
	
	 /**
	  * Parses a single object, not an array; null or empty input gives null and either branch
	  * returns it unchanged.
	  */
	 public static Linemoment analysisJson(String jsonstr) throws Exception{
			
		 Linemoment busStationList;
		 
	       
		 busStationList = new Gson().fromJson(jsonstr,
				           new TypeToken<Linemoment>(){}.getType());
				 
		 if(busStationList ==null )
		 {
		   return null;
		 
		 }
		 else
		 {
	     return busStationList;
		 
		 }
	}

}
