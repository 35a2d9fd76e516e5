/*
 * Describes a business district with a name, level, display order, parent id and a centre point
 * with radius, and turns a JSON array into a list of them with Gson. Unlike most beans here the
 * field names are lowercase, so the JSON keys must be lowercase too.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

	public class BusinessDistrictInfo{

		private String businessdistrictid;
		
		private String name;
		
		private String busilevel;
		
		/**
		 * Numeric fields are primitives, so a missing or null JSON value leaves 0 or 0.0 rather
		 * than null, and a coordinate of 0.0 cannot be told apart from an absent one.
		 */
		private int showorder;
		
		private String parentid;
		
		private double longitude;
		
		private double latitude;
		
		private int radius;

		
		

		public String getBusinessdistrictid() {
			return businessdistrictid;
		}

		public void setBusinessdistrictid(String businessdistrictid) {
			this.businessdistrictid = businessdistrictid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBusilevel() {
			return busilevel;
		}

		public void setBusilevel(String busilevel) {
			this.busilevel = busilevel;
		}

		public int getShoworder() {
			return showorder;
		}

		public void setShoworder(int showorder) {
			this.showorder = showorder;
		}

		public String getParentid() {
			return parentid;
		}

		public void setParentid(String parentid) {
			this.parentid = parentid;
		}

	


		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}
	
		
		 /**
		  * Null or empty input gives null and malformed JSON throws; the branch below returns the
		  * Gson result either way.
		  */
		 public static ArrayList<BusinessDistrictInfo> analysisJson(String jsonstr) throws Exception{
				
				 ArrayList<BusinessDistrictInfo> busStationList;
		       
				 busStationList = new Gson().fromJson(jsonstr,
						           new TypeToken<ArrayList<BusinessDistrictInfo>>(){}.getType());
						 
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
