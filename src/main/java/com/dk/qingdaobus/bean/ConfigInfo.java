/*
 * Holds one data-dictionary entry, a section, key and value with a memo and system type, and
 * parses a single entry from JSON with Gson.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 类描述：数据字典的实体对象
 */
public class ConfigInfo {
	private String Configid;
	private String Section;//分类
	private String Key;//键值
	private String Value;//数据值
	private String Memos;//说明
	private String Systype;//系统类型

	public String getConfigid() {
		return Configid;
	}

	public void setConfigid(String configid) {
		Configid = configid;
	}

	public String getSection() {
		return Section;
	}

	public void setSection(String section) {
		Section = section;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getMemos() {
		return Memos;
	}

	public void setMemos(String memos) {
		Memos = memos;
	}

	public String getSystype() {
		return Systype;
	}

	public void setSystype(String systype) {
		Systype = systype;
	}

	/**
	 * Returns Gson's result as is: null or empty input gives null, unknown keys are ignored and
	 * missing ones stay null; malformed JSON throws an unchecked exception, since nothing is
	 * declared.
	 */
	public static ConfigInfo analysisJson(String jsonstr) {
		return new Gson().fromJson(jsonstr, new TypeToken<ConfigInfo>(){}.getType());

	}
}
