/*
 * Adds a longitude, latitude and server time to the FLAG and MESSAGE pair inherited from BaseBean,
 * which also makes it serializable; unset coordinates default to 0.0.
 */
package com.dk.qingdaobus.bean;

/**
 * 类描述：租车 当前坐标
 */
public class LocationLonLat  extends BaseBean  {

	//经度坐标
		private double Longitude ;
		
		//纬度坐标
		private double Latitude;
		
		//服务器时间
		private String Time;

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

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}


		
}
