/*
 * Describes one lost-property record and turns a JSON array of such records into a list of them
 * via Gson; every field is a String, including the date and the pickup flag.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 失物信息
 */
public class LostGoodsInfo {

	// 线路名
	private String RouteName;
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	// 遗失日期
	private String LostTime;
	// 物品名称
	private String GoodsName;
	// 物品描述
	private String GoodsDescribe;

	// 联系人
	private String ContactPerson;
	// 联系电话
	private String Telephone;

	// 客服中心取货地址
	private String AddressInfo;

	// 是否领取（0未领取1已领取）
	private String IsGet;

	public String getLostTime() {
		return LostTime;
	}

	public void setLostTime(String lostTime) {
		LostTime = lostTime;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsDescribe() {
		return GoodsDescribe;
	}

	public void setGoodsDescribe(String goodsDescribe) {
		GoodsDescribe = goodsDescribe;
	}

	public String getContactPerson() {
		return ContactPerson;
	}

	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getAddressInfo() {
		return AddressInfo;
	}

	public void setAddressInfo(String addressInfo) {
		AddressInfo = addressInfo;
	}

	/**
	 * Returns the raw string from JSON, e.g. "0" or "1"; no conversion to a boolean is done here.
	 */
	public String getIsGet() {
		return IsGet;
	}

	public void setIsGet(String isGet) {
		IsGet = isGet;
	}

	/**
	 * 解析JSON串
	 *
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<LostGoodsInfo> analysisJson(String json) throws Exception {
		// Expects a top-level JSON array whose keys match the field names exactly (RouteName,
		// LostTime and so on); missing keys leave fields null, a JSON null yields null, and an
		// object instead of an array throws JsonSyntaxException.
		Gson gson = new Gson();
		ArrayList<LostGoodsInfo> lostGoodsInfoList = gson.fromJson(json,
				new TypeToken<ArrayList<LostGoodsInfo>>() {
				}.getType());
		if (lostGoodsInfoList != null) {
			return lostGoodsInfoList;
		} else {
			return null;
		}
	}
}
