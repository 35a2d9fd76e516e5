/*
 * Holds a success flag and an error message for a server response, and parses one JSON object into
 * it with Gson.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 其他响应结果
 */
public class ResultInfo {
	//错误信息
	private String ErrorInfo;
	//是否成功
	private boolean IsSuccess;
	public String getErrorInfo() {
		return ErrorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
	/**
	 * Gson reads the boolean from the key IsSuccess; when the key is absent, it stays false.
	 */
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	/**
	 * 解析JSON串
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ResultInfo analysisJson(String json) throws Exception {
		Gson gson = new Gson();
		ResultInfo resultInfo = gson.fromJson(json,
				new TypeToken<ResultInfo>() {
				}.getType());
		if (resultInfo != null) {
			return resultInfo;
		} else {
			return null;
		}
	}
}
