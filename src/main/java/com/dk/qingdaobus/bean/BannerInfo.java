/*
 * Holds one banner or splash-image record read from JSON; Gson fills the private fields by
 * reflection, so the class offers getters only.
 */
package com.dk.qingdaobus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 轮播图/启动页图片信息
 */
public class BannerInfo {
    //图片地址
    private String bannerurl;
    //点击跳转的网址，为空则不跳转
    private String linkurl;
    //跳转网页的标题
    private String title;

    public String getBannerurl() {
        return bannerurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 解析JSON串
     *
     * @param json
     * @return
     * @throws Exception
     */
    public static ArrayList<BannerInfo> analysisJson(String json) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which lets Gson build
        // BannerInfo objects rather than maps; malformed JSON makes Gson throw, and the exception
        // reaches the caller.
        ArrayList<BannerInfo> list = gson.fromJson(json,
                new TypeToken<ArrayList<BannerInfo>>() {
                }.getType());
        if (list != null) {
            return list;
        } else {
            return null;
        }
    }
}
