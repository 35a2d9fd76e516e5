/*
 * Holds one price inquiry, with title, content, contact name and phone, login name, image path and
 * creation time, and parses a JSON array of them with Gson. All fields are strings with lowercase
 * names, which Gson uses as the JSON keys.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 询价
 **/
public class InquiryGood {

	private String inquirygoodid;
	
	private String contactor;
	
	private String content;
	
	/**
	 * created stays a raw string; no date parsing happens here.
	 */
	private String created;
	
	/**
	 * imagepath is a single string, unlike the list of images in BusCompInfoSummary.
	 */
	private String imagepath;
	
	private String loginname;
	
	private String telnum;
	
	private String title;

	
	
	public String getInquirygoodid() {
		return inquirygoodid;
	}

	public void setInquirygoodid(String inquirygoodid) {
		this.inquirygoodid = inquirygoodid;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	
	 /**
	  * Null or empty input gives null and malformed JSON throws; either branch returns the same
	  * list.
	  */
	 public static ArrayList<InquiryGood> analysisJson(String jsonstr) throws Exception{
			
		 ArrayList<InquiryGood> busStationList;
		 
	       
		 busStationList = new Gson().fromJson(jsonstr,
				           new TypeToken<ArrayList<InquiryGood>>(){}.getType());
				 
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
