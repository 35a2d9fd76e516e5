/*
 * Carries a success flag and an untyped message payload as one result; the two-argument
 * constructor fills both, while the empty one leaves false and null.
 */
package com.dk.qingdaobus.bean;

public class BAPIResultInfo {
	private boolean IsSuccess;
	private Object MessageInfo;
	
	public BAPIResultInfo() {
		super();
	}
	public BAPIResultInfo(boolean isSuccess, Object messageInfo) {
		super();
		IsSuccess = isSuccess;
		MessageInfo = messageInfo;
	}
	public boolean isSuccess() {
		return IsSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public Object getMessageInfo() {
		return MessageInfo;
	}
	public void setMessageInfo(Object messageInfo) {
		MessageInfo = messageInfo;
	}
	
	


}
