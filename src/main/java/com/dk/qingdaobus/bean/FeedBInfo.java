/*
 * Holds one feedback or appeal record together with its reply, and parses a JSON array of such
 * records with Gson. ParentID names another record as its parent, per the field notes, so records
 * can form a tree, though nothing here builds it.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FeedBInfo {


	/**
	 * ID : 申诉或意见标识
	 * ParentID : 父节点
	 * Title : 标题
	 * Content : 内容
	 * Type : 类型，0，意见；1，申诉
	 * QueTime : 申诉时间
	 * AnsTime : 回复时间
	 * AnsContent : 回复内容
	 * UniqueCode ：用户唯一标识
	 */

	private String ID;
	private String ParentID;
	private String Title;
	private String Content;
	/**
	 * Type is a string code, "0" or "1" per the notes above, not a number, so comparisons must use
	 * string equality.
	 */
	private String Type;
	private String QueTime;
	private String AnsTime;
	private String AnsContent;
	/**
	 * The field name, not the setter parameter, sets the JSON key Gson expects.
	 */
	private String UniqueCode;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String ParentID) {
		this.ParentID = ParentID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getQueTime() {
		return QueTime;
	}

	public void setQueTime(String QueTime) {
		this.QueTime = QueTime;
	}

	public String getAnsTime() {
		return AnsTime;
	}

	public void setAnsTime(String AnsTime) {
		this.AnsTime = AnsTime;
	}

	public String getAnsContent() {
		return AnsContent;
	}

	public void setAnsContent(String AnsContent) {
		this.AnsContent = AnsContent;
	}

	public String getUniqueCode() {
		return UniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		UniqueCode = uniqueCode;
	}

	/**
	 * Null or empty input gives null and malformed JSON throws; both branches below return the
	 * Gson list unchanged.
	 */
	public static ArrayList<FeedBInfo> analysisJson(String jsonstr) throws Exception{

		ArrayList<FeedBInfo> busStationList = new Gson().fromJson(jsonstr,
				new TypeToken<ArrayList<FeedBInfo>>(){}.getType());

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
