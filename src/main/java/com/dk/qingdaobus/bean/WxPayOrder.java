/*
 * Payment parameters returned by an order request, parsed from JSON by Gson into private fields
 * and exposed through getters only.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 微信统一下单返回的支付参数
 */
public class WxPayOrder {
    private String appid;
    private String partnerid;
    private String prepayid;
    //package 是 Java 关键字
    @SerializedName("package")
    private String wxpackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Maps the JSON keys to fields by name, sending the "package" key to wxpackage; a JSON null
     * yields null, and malformed input throws from Gson.
     */
    public static WxPayOrder analysisJson(String json) throws Exception {
        return new Gson().fromJson(json, WxPayOrder.class);
    }
}
