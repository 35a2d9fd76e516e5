/*
 * Models the login and registration response: Gson maps one JSON object onto a ResultInfo and a
 * UserInfo.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 注册登录时结果
 */
public class LoginResult {
	//其他响应结果
	private ResultInfo ResultInfo;
	//返回的用户信息
	private UserInfo UserInfo;
	public ResultInfo getResultInfo() {
		return ResultInfo;
	}
	public void setResultInfo(ResultInfo resultInfo) {
		ResultInfo = resultInfo;
	}
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
	
	/**
	 * 解析JSON串
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static LoginResult analysisJson(String json) throws Exception {
		// Default Gson matches JSON keys to the exact field names, so the keys ResultInfo and
		// UserInfo must appear as-is; malformed input throws JsonSyntaxException.
		Gson gson = new Gson();
		LoginResult loginResult = gson.fromJson(json,
				new TypeToken<LoginResult>() {
				}.getType());
		if (loginResult != null) {
			return loginResult;
		} else {
			return null;
		}
	}
}
