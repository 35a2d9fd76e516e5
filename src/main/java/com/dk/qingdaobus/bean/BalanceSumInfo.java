/*
 * Holds a mobile number and its balance, both kept as strings, and builds one from JSON through
 * Gson, which matches keys to the capitalized field names.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 余额
 **/
public class BalanceSumInfo {
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getBalanceSum() {
		return BalanceSum;
	}
	public void setBalanceSum(String balanceSum) {
		BalanceSum = balanceSum;
	}
	private String Mobile; 
	private String BalanceSum; 
	
	

	
    public static BalanceSumInfo analysisJson(String jsonstr) throws Exception{
    	
    	BalanceSumInfo json;
		// Null or empty input gives null, and either branch below returns that same value, so
		// callers still have to check for null.
		json = new Gson().fromJson(jsonstr,
		           new TypeToken<BalanceSumInfo>(){}.getType());
		 
		 if(json ==null)
		 {
		   return null;
		 
		 }
		 else
		 {
	     return json;
		 
		 }
    	
    }

}
